/*
 * Checks the folder choices, the format box and the file list through the frame's own controls.
 * The test works on a fixed set of empty files in the models folder, whose extensions differ in
 * case, plus a file with no extension, a text file and a folder named like a model. Folders are
 * picked with chooseFolder, which drives the program's file chooser. The list and the ticked files
 * are read back from private fields. All tests share one program run, so each one first sets the
 * folder and the format it needs.
 */
package net.talletia.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2 to 5: the import folder, the format box, the file list and the other two folders. */
public class FoldersAndListTest {
	static Driver app;

	@BeforeClass
	public static void start() throws Exception {
		app = Driver.start(true);
		// Only the names matter, so the files are created empty.
		for (String name : Arrays.asList("a.dxs", "b.obj", "C.OBJ", "d.Obj", "e.ase", "f.3ds", "g.md2",
				"h.md3", "i.ms3d", "j.x3d", "K.X3D", "noext", "notes.txt"))
			new File(Driver.MODELS, name).createNewFile();
		// A folder with a model extension, which should never appear in the list.
		new File(Driver.MODELS, "dir.obj").mkdir();
	}

	/**
	 * Lists are compared after sorting a copy; natural string order puts upper case first, so
	 * "C.OBJ" (C is 67) comes before "b.obj" (b is 98).
	 */
	static List<String> sorted(List<String> names) {
		List<String> copy = new ArrayList<String>(names);
		Collections.sort(copy);
		return copy;
	}

	@Test
	public void browsingTheImportFolderListsItAndTheTextureFolderFollows() throws Exception {
		// The folder exists while it is chosen and is removed before Refresh, so listing a folder
		// that is gone must give an empty list rather than fail.
		File gone = new File(Driver.WORK, "gone");
		gone.mkdirs();
		app.chooseFolder(app.browse("Set a work folder"), gone);
		gone.delete();
		Driver.click(app.button("Refresh"));
		assertEquals(Collections.emptyList(), app.listed());
		app.chooseFolder(app.browse("Set a work folder"), Driver.WORK);
		assertEquals(Collections.emptyList(), app.listed());
		app.chooseFolder(app.browse("Set a work folder"), Driver.MODELS);
		// Both the import field and the texture field end up holding the chosen path with a
		// trailing separator, so the texture folder follows the import folder.
		String path = Driver.MODELS + File.separator;
		assertEquals(path, app.textField("Directory containing the models to be converted").getText());
		assertEquals(path, app.textField("Texture import folder").getText());
		assertEquals(Arrays.asList("a.dxs"), app.listed());
	}

	@Test
	public void eachFormatSetsItsOptionsAndListsItsExtension() throws Exception {
		app.chooseFolder(app.browse("Set a work folder"), Driver.MODELS);
		// format, options title, texture folder / copy and lights / scale enabled, listed files
		Object[][] formats = {
				{ "Dxs", "Dxs Options", "true true true", "[a.dxs]" },
				{ "Obj", "Obj Options", "true false true", "[C.OBJ, b.obj]" },
				{ "Ase", "Ase Options", "false false true", "[e.ase]" },
				{ "3ds", "3ds Options", "true false true", "[f.3ds]" },
				{ "Md2", "Md2 Options", "false false true", "[g.md2]" },
				{ "Md3", "Md3 Options", "false false true", "[h.md3]" },
				{ "Ms3d", "Ms3d Options", "false false true", "[i.ms3d]" },
				{ "X3d", "X3d Options", "false false true", "[K.X3D, j.x3d]" } };
		// In the table, only all-lower-case or all-upper-case extensions are listed: "b.obj" and
		// "C.OBJ" show but "d.Obj" does not, and "K.X3D" and "j.x3d" show.
		JTextField tex = app.textField("Texture import folder");
		JCheckBox copy = app.box("Copy Textures"), lights = app.box("Import Lights");
		JTextField scale = app.textField("Larger the number, smaller the model");
		for (Object[] f : formats) {
			app.format((String) f[0]);
			// One options panel is shared by all formats; its title changes with the format, and
			// it is reached as the parent of the Copy Textures box.
			JComponent options = (JComponent) copy.getParent();
			// Builds a string such as "true false true" for Obj: the texture field and that
			// panel's Browse button are enabled, Copy Textures and Import Lights are not, and
			// scale is enabled.
			String state = Driver.onEdt(() -> (tex.isEnabled() && app.browse(f[1].toString()).isEnabled()) + " "
					+ (copy.isEnabled() && lights.isEnabled()) + " " + scale.isEnabled());
			assertEquals(f[0] + " options", f[1], ((TitledBorder) options.getBorder()).getTitle());
			assertEquals(f[0] + " enabled", f[2], state);
			assertEquals(f[0] + " list", f[3], sorted(app.listed()).toString());
		}
	}

	@Test
	public void filesAreTickedSingleAllOrNoneAndRefreshRelists() throws Exception {
		app.chooseFolder(app.browse("Set a work folder"), Driver.MODELS);
		app.format("Obj");
		// The list object is read once, so the checks below depend on the program changing this
		// same list rather than replacing it.
		List<?> selected = (List<?>) app.field("selectedFiles");
		Driver.click(app.box("b.obj"));
		assertEquals(Arrays.asList(new File(Driver.MODELS, "b.obj")), selected);
		Driver.click(app.button("Check All"));
		// Check All ticks both listed Obj files, b.obj and C.OBJ.
		assertEquals(2, selected.size());
		Driver.click(app.button("Clear All"));
		assertEquals(0, selected.size());
		Driver.click(app.box("C.OBJ"));
		// A file added after the ticks shows up only after Refresh, and relisting clears both the
		// selection and the tick on C.OBJ.
		File added = new File(Driver.MODELS, "n.obj");
		added.createNewFile();
		try {
			Driver.click(app.button("Refresh"));
			assertEquals("[C.OBJ, b.obj, n.obj]", sorted(app.listed()).toString());
			assertEquals(0, selected.size());
			assertTrue(!app.box("C.OBJ").isSelected());
		} finally {
			// Deleting the file afterwards keeps the Obj list the same for the other tests.
			added.delete();
		}
	}

	@Test
	public void outputAndTextureFoldersAreBrowsedFor() throws Exception {
		app.format("Dxs");
		File out = new File(Driver.WORK, "out2"), tex = new File(Driver.WORK, "tex");
		out.mkdirs();
		tex.mkdirs();
		// The output Browse button sits in the panel whose title starts with "Conversion"; the
		// texture Browse button is in "Dxs Options", where it is enabled.
		app.chooseFolder(app.browse("Conversion"), out);
		app.chooseFolder(app.browse("Dxs Options"), tex);
		assertEquals(out + File.separator, app.textField("Folder where the model will be exported").getText());
		// The chosen folder, with a trailing separator, is stored both in the text field and in
		// the frame's private path field.
		assertEquals(out + File.separator, app.field("modelExportPath"));
		assertEquals(tex + File.separator, app.textField("Texture import folder").getText());
		assertEquals(tex + File.separator, app.field("texImportPath"));
	}
}
