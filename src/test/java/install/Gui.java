package install;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.configuration.PropertiesConfiguration;

/** Drives the frames as a user would: clicks, dialog answers, and a look at the database. */
class Gui {
	static volatile boolean exitCalled;

	static {
		// reset() ends the program once setup succeeds; stop that exit on the event thread
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				if (SwingUtilities.isEventDispatchThread()) {
					exitCalled = true;
					throw new SecurityException("exit " + status);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** Clicks the button on the event thread and waits until the click is handled or a dialog is up. */
	static void click(Object owner, String button) throws Exception {
		AbstractButton b = get(owner, button);
		SwingUtilities.invokeLater(b::doClick);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Waits for the open dialog, answers it with option and returns its message. */
	static String answer(int option) throws Exception {
		for (int i = 0; i < 300; i++) {
			Window dialog = openDialog();
			JOptionPane pane = dialog == null ? null : pane(dialog);
			if (pane != null) {
				SwingUtilities.invokeAndWait(() -> pane.setValue(option));
				SwingUtilities.invokeAndWait(() -> { });
				return String.valueOf(pane.getMessage());
			}
			Thread.sleep(100);
		}
		fail("no dialog");
		return null;
	}

	static boolean dialogShowing() {
		return openDialog() != null;
	}

	private static Window openDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return w;
			}
		}
		return null;
	}

	static String installLog() throws Exception {
		return new String(Files.readAllBytes(Paths.get("../config/install/install-log.xml")), "UTF-8");
	}

	private static JOptionPane pane(Component c) {
		if (c instanceof JOptionPane) {
			return (JOptionPane) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JOptionPane pane = pane(child);
				if (pane != null) {
					return pane;
				}
			}
		}
		return null;
	}

	/** First column of the first row, or null when there is none. */
	static String query(String sql) throws Exception {
		try (Connection con = connect(); ResultSet rs = con.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Leaves the server without the application's database. */
	static void dropDatabase() throws Exception {
		DBManager.getInstance().dropAndCreateDatabase();
		try (Connection con = connect()) {
			con.createStatement().execute("drop database " + DBManager.getInstance().getSchema());
		}
	}

	private static Connection connect() throws Exception {
		PropertiesConfiguration config = get(DBManager.getInstance(), "config");
		return DriverManager.getConnection(config.getString("jdbc.url"),
				config.getString("jdbc.username"), config.getString("jdbc.password"));
	}
}
