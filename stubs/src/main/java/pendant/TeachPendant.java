// Stand-in for the robot's teach pendant: it loads the plug-in into Felix, shows its menus and
// screens as text and drives its nodes from commands typed one a line on standard input.
package pendant;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.io.DigitalIO;
import com.ur.urcap.api.domain.io.IOModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.system.SystemSettings;
import com.ur.urcap.api.domain.system.localization.Localization;
import com.ur.urcap.api.ui.annotation.Img;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.ImgComponent;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeachPendant {
	private static final String API_PACKAGES = "com.ur.urcap.api.contribution,com.ur.urcap.api.domain,"
			+ "com.ur.urcap.api.domain.data,com.ur.urcap.api.domain.io,com.ur.urcap.api.domain.script,"
			+ "com.ur.urcap.api.domain.system,com.ur.urcap.api.domain.system.localization,"
			+ "com.ur.urcap.api.ui.annotation,com.ur.urcap.api.ui.component";
	private static final Pattern TAG = Pattern.compile("<(label|input|button|select|img)\\b([^>]*)>");
	private static final Pattern ID = Pattern.compile("\\bid\\s*=\\s*\"([^\"]*)\"");
	private static final Pattern TYPE = Pattern.compile("\\btype\\s*=\\s*\"([^\"]*)\"");

	private final URCapAPI api;
	private final ServerSocket primaryInterface;
	private final List<ProgramNodeService> programNodeServices;
	private final Map<Object, Map<String, Object>> views = new HashMap<Object, Map<String, Object>>();
	private final String installationTitle;
	private final InstallationNodeContribution installation;
	private final List<ProgramNodeContribution> program = new ArrayList<ProgramNodeContribution>();
	private Object open;

	public static void main(String[] args) throws Exception {
		Path cache = Files.createTempDirectory("felix-cache");
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, cache.toString());
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, API_PACKAGES);
		Framework framework = new Felix(config);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			context.installBundle(new File(args[0]).toURI().toString()).start();
			new TeachPendant(context).run(new BufferedReader(new InputStreamReader(System.in)));
		} finally {
			framework.stop();
			framework.waitForStop(0);
			Files.walk(cache).sorted(Collections.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	/**
	 * Takes the plug-in's services from the registry, lists the menus and creates the installation
	 * node, which the program nodes look up.
	 */
	public TeachPendant(BundleContext context) throws Exception {
		List<DigitalIO> ios = new ArrayList<DigitalIO>();
		ios.add(new DigitalIO("tool_out[0]"));
		ios.add(new DigitalIO("tool_out[1]"));
		// Only two tool outputs and eight standard outputs are offered; a real controller also has
		// eight configurable digital outputs, which this list lacks.
		for (int i = 0; i < 8; i++) {
			ios.add(new DigitalIO("digital_out[" + i + "]"));
		}
		// The language comes from the JVM's default locale, read once per pendant; PolyScope
		// instead reports the language chosen in its own settings.
		api = new URCapAPI(new IOModel(ios), new SystemSettings(new Localization(Locale.getDefault())));
		URCapAPIFacade.setURCapAPI(api);
		// The controller's primary interface, where popups arrive.
		primaryInterface = new ServerSocket(30001, 50, InetAddress.getByName("127.0.0.1"));
		primaryInterface.setSoTimeout(20);

		InstallationNodeService installationService = services(context, InstallationNodeService.class).get(0);
		installationTitle = installationService.getTitle();
		System.out.println("Installation: " + installationTitle);
		programNodeServices = services(context, ProgramNodeService.class);
		for (ProgramNodeService service : programNodeServices) {
			System.out.println("Program node " + service.getId() + ": " + service.getTitle());
		}
		installation = installationService.createInstallationNode(api, new DataModel());
		api.addInstallationNode(installation);
		bind(installation, installationService.getHTML());
	}

	// In the order they were registered.
	private static <S> List<S> services(BundleContext context, Class<S> type) throws Exception {
		List<ServiceReference<S>> references = new ArrayList<ServiceReference<S>>(
				context.getServiceReferences(type, null));
		// A reference ranks above those registered after it.
		Collections.sort(references, Collections.reverseOrder());
		List<S> services = new ArrayList<S>();
		for (ServiceReference<S> reference : references) {
			services.add(context.getService(reference));
		}
		return services;
	}

	/**
	 * Runs each command, then prints the popups it caused and the open screen, until the input
	 * ends.
	 */
	public void run(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				command(line.trim().split(" ", 3));
			} catch (InvocationTargetException e) {
				System.out.println("error: " + e.getCause());
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			popups();
			show();
		}
		primaryInterface.close();
	}

	private void command(String[] words) throws Exception {
		String command = words[0];
		String id = words.length > 1 ? words[1] : "";
		String text = words.length > 2 ? words[2] : "";
		if (command.equals("installation")) {
			openView(installation);
		} else if (command.equals("add")) {
			for (ProgramNodeService service : programNodeServices) {
				if (service.getId().equals(id)) {
					closeView();
					ProgramNodeContribution node = service.createNode(api, new DataModel());
					bind(node, service.getHTML());
					program.add(node);
					openView(node);
					return;
				}
			}
			System.out.println("error: no program node " + id);
		} else if (command.equals("type")) {
			component(id, InputTextField.class).setText(text);
			fire(id, new InputEvent(InputEvent.EventType.ON_CHANGE));
		} else if (command.equals("press")) {
			component(id, InputButton.class);
			fire(id, new InputEvent(InputEvent.EventType.ON_PRESSED));
		} else if (command.equals("select")) {
			component(id, SelectDropDownList.class).selectItem(text);
			fire(id, new SelectEvent(SelectEvent.EventType.ON_SELECT));
		} else if (command.equals("script")) {
			closeView();
			// PolyScope wraps the generated program in a function definition of its own and sends
			// it to the controller; here the installation and node lines are only printed,
			// unwrapped.
			ScriptWriter writer = new ScriptWriter();
			installation.generateScript(writer);
			for (ProgramNodeContribution node : program) {
				node.generateScript(writer);
			}
			System.out.print(writer);
		} else {
			System.out.println("error: commands are installation, add, type, press, select, script");
		}
	}

	/**
	 * Makes a component for each element id of the view and puts it in the node's fields that
	 * carry that id.
	 */
	private void bind(Object node, InputStream html) throws Exception {
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		if (html == null) {
			System.out.println("error: " + node.getClass().getSimpleName() + " has no view");
		} else {
			Matcher tag = TAG.matcher(new Scanner(html, "UTF-8").useDelimiter("\\A").next());
			while (tag.find()) {
				Matcher id = ID.matcher(tag.group(2));
				Matcher type = TYPE.matcher(tag.group(2));
				if (id.find()) {
					view.put(id.group(1), component(tag.group(1), type.find() ? type.group(1) : "text"));
				}
			}
		}
		views.put(node, view);
		for (Field field : node.getClass().getDeclaredFields()) {
			String id = idOf(field);
			if (id == null) {
				continue;
			}
			Object component = view.get(id);
			if (field.getType().isInstance(component)) {
				field.setAccessible(true);
				field.set(node, component);
			} else {
				System.out.println("error: the view of " + node.getClass().getSimpleName() + " has no "
						+ field.getType().getSimpleName() + " " + id);
			}
		}
	}

	private static Object component(String tag, String type) {
		if (tag.equals("label")) {
			return new LabelComponent();
		} else if (tag.equals("select")) {
			return new SelectDropDownList();
		} else if (tag.equals("img")) {
			return new ImgComponent();
		} else if (tag.equals("button") || type.equals("button") || type.equals("submit")) {
			return new InputButton();
		}
		return new InputTextField();
	}

	private static String idOf(AccessibleObject member) {
		if (member.isAnnotationPresent(Input.class)) {
			return member.getAnnotation(Input.class).id();
		} else if (member.isAnnotationPresent(Label.class)) {
			return member.getAnnotation(Label.class).id();
		} else if (member.isAnnotationPresent(Select.class)) {
			return member.getAnnotation(Select.class).id();
		} else if (member.isAnnotationPresent(Img.class)) {
			return member.getAnnotation(Img.class).id();
		}
		return null;
	}

	private <T> T component(String id, Class<T> type) {
		Object component = open == null ? null : views.get(open).get(id);
		if (!type.isInstance(component)) {
			throw new IllegalArgumentException("no " + type.getSimpleName() + " " + id + " on this screen");
		}
		return type.cast(component);
	}

	// Hands the event to the open node's methods that carry the id and take that event.
	private void fire(String id, Object event) throws Exception {
		for (Method method : open.getClass().getDeclaredMethods()) {
			if (id.equals(idOf(method)) && method.getParameterTypes().length == 1
					&& method.getParameterTypes()[0].isInstance(event)) {
				method.setAccessible(true);
				method.invoke(open, event);
			}
		}
	}

	private void openView(Object node) {
		closeView();
		open = node;
		if (node instanceof InstallationNodeContribution) {
			((InstallationNodeContribution) node).openView();
		} else {
			((ProgramNodeContribution) node).openView();
		}
	}

	private void closeView() {
		Object node = open;
		open = null;
		if (node instanceof InstallationNodeContribution) {
			((InstallationNodeContribution) node).closeView();
		} else if (node != null) {
			((ProgramNodeContribution) node).closeView();
		}
	}

	// Prints what the primary interface has received since the last command.
	private void popups() throws IOException {
		// Only prints each line a client sends; a real controller's primary interface on port
		// 30001 runs what it receives as URScript and streams robot state to clients, neither of
		// which happens here.
		while (true) {
			Socket socket;
			try {
				socket = primaryInterface.accept();
			} catch (SocketTimeoutException e) {
				return;
			}
			socket.setSoTimeout(2000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				System.out.println("popup: " + line);
			}
			socket.close();
		}
	}

	private void show() {
		if (open == null) {
			return;
		}
		String title = open == installation ? installationTitle : ((ProgramNodeContribution) open).getTitle();
		System.out.println("== " + title + " ==");
		for (Map.Entry<String, Object> element : views.get(open).entrySet()) {
			System.out.println("  " + element.getKey() + ": " + element.getValue());
		}
	}
}
