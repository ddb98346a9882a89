import java.net.URL;

/**
 * Lanza el compilador de GWT con un class loader de contexto que esconde java/lang/Record.class:
 * en JDK 16+ las importaciones con comodin de smartgwt hacen ambiguo "Record" para el JDT de GWT.
 */
public class CompilarGwt {

	public static void main(String[] args) throws Exception {
		ClassLoader base = CompilarGwt.class.getClassLoader();
		Thread.currentThread().setContextClassLoader(new ClassLoader(base) {
			@Override
			public URL getResource(String name) {
				if ("java/lang/Record.class".equals(name))
					return null;
				return super.getResource(name);
			}
		});
		com.google.gwt.dev.Compiler.main(args);
	}
}
