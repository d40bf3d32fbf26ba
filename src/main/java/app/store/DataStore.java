/*
 * Process-wide static lists of loaded records, each starting empty and non-null. BundleLoader
 * replaces offers and PlanLoader replaces fullPlans with new lists rather than adding to them.
 */
package app.store;

import app.model2.BundleRecord;
import app.model2.FullPlanRecord;
import app.model2.OfferRecord;
import app.model2.PlanRecord;
import app.model2.TopUpRecord;

import java.util.ArrayList;
import java.util.List;

public class DataStore {
    public static List<BundleRecord> bundles = new ArrayList<>();
    public static List<FullPlanRecord> fullPlans = new ArrayList<>();
    public static List<PlanRecord> plans = new ArrayList<>();
    public static List<OfferRecord> offers = new ArrayList<>();
    public static List<TopUpRecord> topUps = new ArrayList<>();
}
