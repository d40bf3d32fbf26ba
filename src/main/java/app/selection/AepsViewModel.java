/*
 * Application-scoped view model that, on construction, null-checks the application, builds a
 * repository from NetworkClient's shared service and creates two live-data holders.
 */
package app.selection;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import app.network.NetworkClient;

public final class AepsViewModel extends AndroidViewModel {

   public AepsViewModel(Application application) {
      super(application);
      Intrinsics.checkNotNullParameter(application, "application");
      new AepsRepository(NetworkClient.getService());
      new MutableLiveData();
      new MutableLiveData();
   }
}
