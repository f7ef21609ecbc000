package net.talletia.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.util.export.binary.BinaryImporter;

/**
 * Starts the converter through its main, in the working folder that surefire gives the test
 * class, and works the frame's own components as a user would.
 */
class Driver {
	static final File WORK = new File("").getAbsoluteFile();
	static final File MODELS = new File(WORK, "models");
	static final File OUT = new File(WORK, "out");
	static final File INI = new File(WORK, "user.ini");
	static final String FINISHED = "Conversion Finished, standing by";

	JMEConverter frame;

	/** Copies a sample of src/test/resources/samples into models/ under the given name. */
	static void sample(String name, String as) throws Exception {
		MODELS.mkdirs();
		try (InputStream in = Driver.class.getResourceAsStream("/samples/" + name)) {
			Files.copy(in, new File(MODELS, as).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Clears what an earlier run left, writes user.ini when asked, and starts the program. */
	static Driver start(boolean writeIni) throws Exception {
		delete(MODELS);
		delete(OUT);
		INI.delete();
		MODELS.mkdirs();
		if (writeIni) {
			Properties p = new Properties();
			p.setProperty("modelImportPath", MODELS.getPath());
			p.setProperty("texImportPath", MODELS.getPath() + File.separator);
			p.setProperty("modelExportPath", OUT.getPath() + File.separator);
			try (FileOutputStream out = new FileOutputStream(INI)) {
				p.store(out, null);
			}
		}
		JMEConverter.main(new String[0]);
		Driver d = new Driver();
		d.waitFor(() -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
				if (f instanceof JMEConverter && f.isShowing())
					d.frame = (JMEConverter) f;
			// the preview's setup has run once the rotation axis is set
			return d.frame != null && d.field("impl") != null && field(d.field("impl"), "axis") != null;
		});
		return d;
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	static Spatial load(File f) throws Exception {
		return (Spatial) BinaryImporter.getInstance().load(f);
	}

	interface Condition {
		boolean met() throws Exception;
	}

	void waitFor(Condition c) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (c.met())
				return;
			Thread.sleep(100);
		}
		fail("timed out");
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return call.call();
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	static void click(AbstractButton b) throws Exception {
		onEdt(() -> {
			b.doClick();
			return null;
		});
	}

	/** A private field of the frame, or of another object of the program. */
	Object field(String name) throws Exception {
		return field(frame, name);
	}

	static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(owner);
				}
		throw new NoSuchFieldException(name);
	}

	<T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
		List<T> found = new ArrayList<T>();
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					collect(w, type, test, found);
			return null;
		});
		return found.isEmpty() ? null : found.get(0);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
		if (type.isInstance(c) && test.test((T) c))
			found.add((T) c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, test, found);
	}

	JButton button(String text) throws Exception {
		return find(JButton.class, b -> b.getText().equals(text));
	}

	/** The Browse button of the titled panel whose title starts with the given words. */
	JButton browse(String panelTitle) throws Exception {
		return find(JButton.class, b -> b.getText().equals("Browse") && titled(b.getParent(), panelTitle));
	}

	private static boolean titled(Container c, String title) {
		return c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder
				&& ((TitledBorder) ((JComponent) c).getBorder()).getTitle().startsWith(title);
	}

	JTextField textField(String tooltip) throws Exception {
		return find(JTextField.class, f -> tooltip.equals(f.getToolTipText()));
	}

	JCheckBox box(String text) throws Exception {
		return find(JCheckBox.class, b -> b.getText().equals(text));
	}

	void setText(JTextField f, String text) throws Exception {
		onEdt(() -> {
			f.setText(text);
			return null;
		});
	}

	void format(String name) throws Exception {
		JComboBox<?> combo = find(JComboBox.class, c -> true);
		onEdt(() -> {
			combo.setSelectedItem(name);
			return null;
		});
	}

	/** The names of the listed files, in the list's order. */
	List<String> listed() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Object box : (List<?>) field("checkBoxes"))
			names.add(((JCheckBox) box).getText());
		return names;
	}

	/** Clicks Browse, then picks the folder in the program's folder chooser. */
	void chooseFolder(JButton browse, File folder) throws Exception {
		SwingUtilities.invokeLater(browse::doClick);
		waitFor(() -> find(JFileChooser.class, c -> true) != null);
		JFileChooser chooser = find(JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(folder);
			chooser.approveSelection();
			return null;
		});
		waitFor(() -> find(JFileChooser.class, c -> true) == null);
	}

	/** Clicks Convert, which must disable itself at once, then waits for the bar to settle. */
	void convert() throws Exception {
		JButton convert = button("Convert");
		JProgressBar bar = find(JProgressBar.class, b -> true);
		String during = onEdt(() -> {
			convert.doClick();
			return convert.isEnabled() + " " + bar.getString();
		});
		assertEquals("false Converting...", during);
		waitFor(() -> onEdt(() -> convert.isEnabled() && FINISHED.equals(bar.getString())));
		assertEquals(false, onEdt(bar::isIndeterminate));
	}

	void convertAll(String format, String scale) throws Exception {
		format(format);
		click(button("Check All"));
		setText(textField("Larger the number, smaller the model"), scale);
		convert();
	}

	Node holder() throws Exception {
		return (Node) field(field("impl"), "model");
	}

	/** The model that the preview shows. */
	Spatial shown() throws Exception {
		Node holder = holder();
		assertEquals(1, holder.getQuantity());
		return holder.getChild(0);
	}

	List<?> models() throws Exception {
		return (List<?>) field("models");
	}

	// Keys and the wheel go through the X server to the focused canvas, as a user's do.

	private Robot robot;

	/** Clicks the Renderer tab, then the canvas in it. */
	void focusCanvas() throws Exception {
		robot = new Robot();
		javax.swing.JTabbedPane tabs = find(javax.swing.JTabbedPane.class, t -> true);
		Component canvas = (Component) field("glCanvas");
		clickAt(onEdt(() -> {
			java.awt.Rectangle tab = tabs.getBoundsAt(1);
			Point p = tabs.getLocationOnScreen();
			return new Point(p.x + tab.x + tab.width / 2, p.y + tab.y + tab.height / 2);
		}));
		waitFor(canvas::isShowing);
		Point p = onEdt(canvas::getLocationOnScreen);
		clickAt(new Point(p.x + canvas.getWidth() / 2, p.y + canvas.getHeight() / 2));
		waitFor(canvas::isFocusOwner);
	}

	private void clickAt(Point p) {
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(500);
	}

	/** Holds a key long enough for the render loop to see it. */
	void key(int keyCode, int millis) throws Exception {
		robot.keyPress(keyCode);
		robot.delay(millis);
		robot.keyRelease(keyCode);
		robot.delay(300);
	}

	void wheel(int notches) {
		robot.mouseWheel(notches);
		robot.delay(500);
	}
}
