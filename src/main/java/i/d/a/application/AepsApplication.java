package i.d.a.application;

import android.content.Context;

import com.lordafen.aepssdk.data.ProcessAepsResponse;
import com.lordafen.aepssdk.util.config.AepsConfiguration;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Aeps application.
 */
public final class AepsApplication {
    /**
     * The Process aeps response.
     */
    public ProcessAepsResponse processAepsResponse;

    /**
     * Gets process aeps response.
     *
     * @return the process aeps response
     */
    public final ProcessAepsResponse getProcessAepsResponse() {
        // This is null until setProcessAepsResponse is called.
        return this.processAepsResponse;
    }

    /**
     * Sets process aeps response.
     *
     * @param processAepsResponse the process aeps response
     */
    public final void setProcessAepsResponse(ProcessAepsResponse processAepsResponse) {
        this.processAepsResponse = processAepsResponse;
    }

    /**
     * Instantiates a new Aeps application.
     *
     * @param context the context
     */
    public AepsApplication(Context context) {
        super();
        // The context must be non-null.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * The type Companion.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }


        /**
         * Init.
         *
         * @param context the context
         */
        public void init(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Must run before the first getInstance, because the lazy instance reads the context
            // only once, at creation.
            AepsApplication.Companion.setContext(context);
        }

        public final void setContext(Context context) {
            Intrinsics.checkNotNullParameter(context, "<set-?>");
            AepsApplication.setAppContext(context);
        }

        /**
         * Gets instance.
         *
         * @return the instance
         */
        public final AepsApplication getInstance() {
            // The first call creates the instance; every later call returns that same object, even
            // if init is later called with another context.
            return (AepsApplication) AepsApplication.getInstance().getValue();
        }

        public final Context getContext() {
            Context context = AepsApplication.getAppContext();
            // appContext stays null until init runs. The exception thrown here is turned into an
            // IllegalStateException by createInstance.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }

            return context;
        }

        /**
         * The type Singleton holder.
         */
        public static final class SingletonHolder {
            public static final SingletonHolder INSTANCE;

            public SingletonHolder() {
            }

            /**
             * Create instance aeps application.
             *
             * @return the aeps application
             */
            public final AepsApplication createInstance() {
                try {
                    return new AepsApplication(AepsApplication.Companion.getContext());
                } catch (UninitializedPropertyAccessException exception) {
                    throw new IllegalStateException("AepsApplication.init must be called before referencing the singleton instance");
                }
            }

            static {
                SingletonHolder holder = new SingletonHolder();
                INSTANCE = holder;
            }
        }
    }

    public static final AepsApplication.Companion Companion = new AepsApplication.Companion((DefaultConstructorMarker) null);
    public static final Lazy instance;
    /**
     * Static, so this context is kept for the life of the process.
     */
    public static Context appContext;

    /**
     * Gets app context.
     *
     * @return the app context
     */
    public static final Context getAppContext() {
        return AepsApplication.appContext;
    }

    /**
     * Sets app context.
     *
     * @param context the context
     */
    public static final void setAppContext(Context context) {
        AepsApplication.appContext = context;
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static final Lazy getInstance() {
        return instance;
    }

    /**
     * Gets aeps configuration.
     *
     * @return the aeps configuration
     */
    public final AepsConfiguration getAepsConfiguration() {
        return this.aepsConfiguration;
    }

    /**
     * Sets aeps configuration.
     *
     * @param aepsConfiguration the aeps configuration
     */
    public final void setAepsConfiguration(AepsConfiguration aepsConfiguration) {
        this.aepsConfiguration = aepsConfiguration;
    }

    /**
     * The Aeps configuration.
     */
    public AepsConfiguration aepsConfiguration;

    static {
        // Kotlin's default lazy is synchronized, so the instance is built at most once, even
        // across threads. It is built on first access, so loading this class does not require
        // init.
        instance = LazyKt.lazy(InstanceInitializer.INSTANCE);
    }
}
