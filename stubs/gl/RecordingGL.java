// Stand-in for the OpenGL ES 1.x renderer (GL10, GL11, GL11Ext) that a GLSurfaceView hands the app.
// There is no GL under Robolectric: every call is recorded, glGenTextures/glGenBuffers fill in fresh
// ids, and everything else does nothing and returns 0/false/null.
package gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class RecordingGL implements InvocationHandler {

	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			return name + Arrays.deepToString(args);
		}
	}

	public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

	private int nextId = 1;

	// The returned object also implements GL11Ext.
	public static GL11 create() {
		return (GL11) Proxy.newProxyInstance(RecordingGL.class.getClassLoader(),
				new Class<?>[] { GL11.class, GL11Ext.class }, new RecordingGL());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			if (name.equals("equals")) {
				return proxy == args[0];
			}
			return name.equals("hashCode") ? System.identityHashCode(proxy) : "RecordingGL";
		}
		if (args == null) {
			args = new Object[0];
		}
		calls.add(new Call(name, args));
		if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
			int n = (Integer) args[0];
			synchronized (this) {
				for (int i = 0; i < n; i++) {
					if (args[1] instanceof int[]) {
						((int[]) args[1])[(Integer) args[2] + i] = nextId++;
					} else {
						((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, nextId++);
					}
				}
			}
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		return null;
	}
}
