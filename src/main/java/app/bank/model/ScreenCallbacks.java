/*
 * Groups screen-level callbacks with two nested callback types; every method here has an empty
 * body, so a call does nothing unless a subclass overrides it. The nested classes are static and
 * need no outer instance.
 */
package app.bank.model;

public class ScreenCallbacks {

    public void onAccountAdded(FormCallbacks formCallbacks) {

    }

    public void onBeneficiaryAdded(ToggleCallbacks toggleCallbacks) {

    }

    public void onSearch(String query) {

    }

    public void onError(String message) {

    }

    public static class FormCallbacks {

        public void onReset(String def) {

        }

        public void onSubmit(String value) {

        }

        public void onCancel(String reason) {

        }
    }

    public static class ToggleCallbacks {

        public void onEnable(String action) {

        }

        public void onDisable(String action) {

        }
    }
}
