// The host's part, as the application server plays it: creates the session bean, calls the public
// method named on the command line with the string arguments that follow, and prints what comes back.
// Run it with example/run METHOD ARGS...
import java.lang.reflect.Method;

public class Host {
	public static void main(String[] args) throws Exception {
		Object bean = Class.forName("dravelix.DravelixSesBean").getDeclaredConstructor().newInstance();
		for (Method m : bean.getClass().getMethods()) {
			if (m.getName().equals(args[0]) && m.getParameterCount() == args.length - 1) {
				Object[] params = new Object[args.length - 1];
				System.arraycopy(args, 1, params, 0, params.length);
				Object result = m.invoke(bean, params);
				if (m.getReturnType() != void.class) {
					System.out.println(result);
				}
				return;
			}
		}
		System.out.println("No public method " + args[0] + " with " + (args.length - 1) + " arguments");
		System.exit(1);
	}
}
