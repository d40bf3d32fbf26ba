/*
 * Shows mini statement entries in a RecyclerView, with one row per entry giving its date,
 * narration and amount. onCreateViewHolder inflates the row layout, and StatementViewHolder looks
 * up its three text views once. onBindViewHolder then fills those views for each position and
 * colors the amount by transaction type. The list is held as given, so the rows only reflect later
 * changes to it after the adapter is notified.
 */
package app.ministatement.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ColorIds
import app.resource.ids.LayoutIds
import app.resource.ids.ViewIds
import com.lordafen.aepssdk.data.MiniStatement
import androidx.core.content.res.ResourcesCompat
import java.util.Locale

internal class MiniStatementAdapter(
    private val context: Context, private val statements: List<MiniStatement>
) : RecyclerView.Adapter<MiniStatementAdapter.StatementViewHolder>() {

    override fun getItemCount() = statements.size

    @SuppressLint("DefaultLocale")
    override fun onBindViewHolder(holder: StatementViewHolder, position: Int) {
        val statement = statements[position]
        holder.dateView.text = statement.date
        holder.narrationView.text = statement.narration
        holder.amountView.text = statement.amount
        // The comparison ignores case, so "DR" and "dr" are both debits and shown in red; every
        // other type, such as "CR", is shown in green.
        val isDebit = statement.txnType.lowercase(Locale.getDefault()) == "dr"
        holder.amountView.setTextColor(
            ResourcesCompat.getColor(
                context.resources, if (isDebit) ColorIds.aeps_red else ColorIds.aeps_green, null
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatementViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(LayoutIds.item_mini_statement, parent, false)
        return StatementViewHolder(itemView)
    }

    internal class StatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder, so rebinding a recycled row needs no further
         * findViewById calls.
         */
        val dateView: TextView = itemView.findViewById(ViewIds.dateTextView)
        val narrationView: TextView = itemView.findViewById(ViewIds.narrationTextView)
        val amountView: TextView = itemView.findViewById(ViewIds.amountTextView)
    }
}
