/*
 * Repository built from an AepsApi service, which Kotlin's null check requires to be non-null.
 */
package app.selection;

import kotlin.jvm.internal.Intrinsics;

import app.network.AepsApi;

public final class AepsRepository {

   public AepsRepository(AepsApi aepsApiService) {
      super();
      Intrinsics.checkNotNullParameter(aepsApiService, "aepsApiService");
   }
}
