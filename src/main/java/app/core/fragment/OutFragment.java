package app.core.fragment;

/** The FOS report's OUT tab: everything still outstanding, of all dates. */
public class OutFragment extends TodayFragment {
    @Override
    public String reportDate() {
        return "";
    }
}
