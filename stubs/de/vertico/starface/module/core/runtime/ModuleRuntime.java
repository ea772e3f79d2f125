// Stand-in for the STARFACE PBX's module runtime: it sets a function's @InputVar fields, runs it and
// prints its @OutputVar fields, in a runtime environment with a log on the console, an instance data
// directory (system property module.instanceDir) and an active call with a caller leg.
//
// Usage: ModuleRuntime <function class> [name=value ...]
package de.vertico.starface.module.core.runtime;

import de.starface.bo.callhandling.actions.ModuleBusinessObject;
import de.starface.ch.processing.bo.api.pojo.data.PojoCall;
import de.starface.ch.processing.bo.api.pojo.data.PojoCallLeg;
import de.starface.ch.routing.bo.impl.CallRoutingServiceImpl;
import de.starface.core.component.concurrent.ExecutorComponent;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.SimpleLog;

public class ModuleRuntime implements IAGIRuntimeEnvironment, IRuntimeEnvironment.Provider {
    private final Log log;
    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();
    private final PojoCall modelCall;

    public ModuleRuntime() {
        this(new PojoCall(UUID.randomUUID(), null, null, null, null, new PojoCallLeg(UUID.randomUUID(), null)),
                new SimpleLog("module"));
    }

    /** @param modelCall the active call, null for none */
    public ModuleRuntime(PojoCall modelCall, Log log) {
        this.modelCall = modelCall;
        this.log = log;
        register(new ExecutorComponent());
        register(new ModuleBusinessObject());
        register(new CallRoutingServiceImpl());
    }

    public void register(Object component) {
        components.put(component.getClass(), component);
    }

    @Override
    public <T> T fetch(Class<T> type) {
        return type.cast(components.get(type));
    }

    @Override
    public Log getLog() {
        return log;
    }

    @Override
    public Provider provider() {
        return this;
    }

    @Override
    public File getInstanceDataDir() {
        File dir = new File(System.getProperty("module.instanceDir", "target/instance")).getAbsoluteFile();
        dir.mkdirs();
        return dir;
    }

    @Override
    public PojoCall getModelCall() {
        return modelCall;
    }

    public static void main(String[] args) throws Exception {
        IBaseExecutable function = (IBaseExecutable) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        setInputs(function, Arrays.copyOfRange(args, 1, args.length));
        Exception failure = null;
        try {
            function.execute(new ModuleRuntime());
        } catch (Exception e) {
            failure = e;
        }
        for (Field field : function.getClass().getFields()) {
            if (field.getAnnotation(OutputVar.class) != null) {
                System.out.println(field.getName() + "=" + field.get(function));
            }
        }
        if (failure != null) {
            failure.printStackTrace();
            System.exit(1);
        }
    }

    /** Sets the function's @InputVar fields from name=value texts. */
    public static void setInputs(IBaseExecutable function, String... inputs) throws Exception {
        for (String input : inputs) {
            String name = input.substring(0, input.indexOf('='));
            Field field = function.getClass().getField(name);
            if (field.getAnnotation(InputVar.class) == null) {
                throw new IllegalArgumentException(name + " is no input of " + function.getClass().getName());
            }
            field.set(function, convert(field.getType(), input.substring(name.length() + 1)));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, value);
        }
        return value;
    }
}
