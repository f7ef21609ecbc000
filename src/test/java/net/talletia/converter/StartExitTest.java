/*
 * Checks the first start without user.ini, and both ways out: the Exit button and closing the
 * window. A security manager turns the program's System.exit on the event thread into a
 * SecurityException and records its status, so the test runner keeps going. Each exit test deletes
 * user.ini first, so the file it reads afterwards can only have been written by that exit.
 */
package net.talletia.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1 and 9: the first start without user.ini, and both ways out. */
public class StartExitTest {
	static Driver app;
	/**
	 * Set by checkExit and reset to null before each exit, so a value of 0 shows that this exit
	 * happened.
	 */
	static Integer exitStatus;

	@BeforeClass
	public static void startWithoutIni() throws Exception {
		// The program's System.exit, on the event thread, becomes an exception, so that the test
		// runner lives on.
		System.setSecurityManager(new SecurityManager() {
			// An empty check allows every other permission, so only exits are intercepted.
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				// Exits from threads other than the event thread pass through.
				if (!SwingUtilities.isEventDispatchThread())
					return;
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
		File icon = new File(Driver.WORK, "Monkey1.jpg");
		// The window icon image is copied from two folders above into the working folder before
		// the program starts.
		Files.copy(new File(Driver.WORK, "../../Monkey1.jpg").toPath(), icon.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Started without user.ini, so the program's first-start path is the one tested.
		app = Driver.start(false);
	}

	static Properties ini() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(Driver.INI)) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void firstStartFallsBackToTheRootAndWritesUserIni() throws Exception {
		Properties p = ini();
		for (String key : Arrays.asList("modelImportPath", "texImportPath", "modelExportPath"))
			assertEquals("/", p.getProperty(key));
		assertEquals("/", app.textField("Directory containing the models to be converted").getText());
		assertEquals(new Dimension(700, 450), app.frame.getSize());
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred; on a 1920×1080 screen, for example, that puts it at (610, 315).
		assertEquals(new Point((screen.width - 700) / 2, (screen.height - 450) / 2), app.frame.getLocation());
		assertEquals(32, new ImageIcon(app.frame.getIconImage()).getIconWidth());
		JTabbedPane tabs = app.find(JTabbedPane.class, t -> true);
		assertEquals("Conversion Controls Renderer Camera Parameters",
				tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
		assertNotNull(app.button("Exit"));
		assertNotNull(app.button("Convert"));
	}

	@Test
	public void exitWritesTheCurrentFolders() throws Exception {
		app.chooseFolder(app.browse("Set a work folder"), Driver.MODELS);
		Driver.INI.delete();
		exitStatus = null;
		try {
			// The SecurityException thrown on the event thread is caught and rethrown by onEdt, so
			// it arrives here.
			Driver.click(app.button("Exit"));
		} catch (SecurityException expected) {
		}
		assertEquals(Integer.valueOf(0), exitStatus);
		Properties p = ini();
		assertEquals(Driver.MODELS + File.separator, p.getProperty("modelImportPath"));
		assertEquals(Driver.MODELS + File.separator, p.getProperty("texImportPath"));
		// Only the import folder was browsed for, and the texture folder followed it, so the
		// export folder keeps the "/" from the first start.
		assertEquals("/", p.getProperty("modelExportPath"));
	}

	@Test
	public void closingTheWindowWritesUserIni() throws Exception {
		Driver.INI.delete();
		exitStatus = null;
		try {
			Driver.onEdt(() -> {
				// The close event is dispatched on the event thread, so the exit it triggers is
				// intercepted like the Exit button's.
				app.frame.dispatchEvent(new WindowEvent(app.frame, WindowEvent.WINDOW_CLOSING));
				return null;
			});
		} catch (SecurityException expected) {
		}
		assertEquals(Integer.valueOf(0), exitStatus);
		assertNotNull(ini().getProperty("modelImportPath"));
	}
}
