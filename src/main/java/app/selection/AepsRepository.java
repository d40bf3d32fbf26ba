package app.selection;

import p.g0.d.k_2;

import app.network.AepsApi;

public final class AepsRepository {

   public AepsRepository(AepsApi aepsApiService) {
      super();
      k_2.e(aepsApiService, "aepsApiService");
   }
}
