/*
 * Zero-argument function handed to the lazy AepsApplication singleton; when invoked it builds the
 * instance through SingletonHolder.createInstance, which fails unless AepsApplication.init has set
 * the context.
 */
package i.d.a.application;

import i.d.a.application.AepsApplication.Companion.SingletonHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InstanceInitializer extends Lambda<AepsApplication> implements Function0<AepsApplication> {
   public static final InstanceInitializer INSTANCE = new InstanceInitializer();

   public InstanceInitializer() {
      super(0);
   }

   @Override
   public final AepsApplication invoke() {
      return SingletonHolder.INSTANCE.createInstance();
   }
}
