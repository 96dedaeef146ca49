// Stand-in de Fabric Loader: agente java (-javaagent) que aplica con el Mixin real las configs de mixins
// que declara cada fabric.mod.json del class path, a las clases del cargador de la aplicación.
package standin.fabric;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class AgenteMixin {
    private AgenteMixin() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        // Sin esto, en JDK 25 el servicio LaunchWrapper del propio jar de Mixin rompe la búsqueda.
        System.setProperty("mixin.service", ServicioMixin.class.getName());
        MixinBootstrap.init();
        for (String config : Cargador.configsMixin()) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformador = ((ServicioMixin) MixinService.getService()).fabrica.createTransformer();

        ClassLoader app = ClassLoader.getSystemClassLoader();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String nombre, Class<?> redefinida, ProtectionDomain pd, byte[] bytes) {
                if (loader != app || nombre == null || redefinida != null || saltar(nombre)) return null;
                try {
                    String punto = nombre.replace('/', '.');
                    byte[] out = transformador.transformClassBytes(punto, punto, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    t.printStackTrace(); // la JVM ignora en silencio lo que lanza un transformer
                    return null;
                }
            }
        });
    }

    private static boolean saltar(String nombre) {
        return nombre.startsWith("org/spongepowered/") || nombre.startsWith("org/objectweb/asm/")
                || nombre.startsWith("standin/fabric/");
    }
}
