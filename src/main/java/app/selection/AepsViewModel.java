package app.selection;

import android.app.Application;

import e.p.s_2;

import p.g0.d.k_2;

import app.network.NetworkClient;

public final class AepsViewModel extends e.p.a {

   public AepsViewModel(Application application) {
      super(application);
      k_2.e(application, "application");
      new AepsRepository(NetworkClient.getService());
      new s_2();
      new s_2();
   }
}
