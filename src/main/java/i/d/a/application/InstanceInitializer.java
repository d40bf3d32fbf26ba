package i.d.a.application;

import i.d.a.application.AepsApplication.Companion.SingletonHolder;

import p.g0.d.l_2;

public final class InstanceInitializer extends l_2<AepsApplication> implements p.g0.c.a<AepsApplication> {
   public static final InstanceInitializer INSTANCE = new InstanceInitializer();

   public InstanceInitializer() {
      super(0);
   }

   @Override
   public final AepsApplication invoke() {
      return SingletonHolder.INSTANCE.createInstance();
   }
}
