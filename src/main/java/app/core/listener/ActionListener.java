/*
 * Callback reporting an action's status, description and feature name as strings.
 */
package app.core.listener;

public interface ActionListener {

    public void onAction(String status, String description, String feature_name);
}
