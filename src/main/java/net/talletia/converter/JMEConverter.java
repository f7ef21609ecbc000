/*
 * Batch-converts 3D model files from one folder into jME binary .jme files and previews each
 * result on an embedded jME canvas. init loads the three folder paths from user.ini, or falls back
 * to a file-system root, and then builds the window on the event thread. The format combo sets one
 * format flag and relists the import folder as check boxes, and ticking a box adds or removes its
 * File in selectedFiles. The Convert button reads the fields and starts a SwingWorker, which calls
 * MyImplementor.doConvert off the event thread; that method fills the shared models list that the
 * canvas cycles through. The format flags, path strings, scale and models list are shared by the
 * Swing handlers, the worker and the render callbacks, and every path is kept ending in a
 * separator by ensureDir.
 */
package net.talletia.converter;

import com.jme.bounding.BoundingBox;
import com.jme.input.ChaseCamera;
import com.jme.input.KeyBindingManager;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.light.DirectionalLight;
import com.jme.light.PointLight;
import com.jme.math.FastMath;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Geometry;
import com.jme.scene.Line;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.Spatial.CullHint;
import com.jme.scene.Spatial.LightCombineMode;
import com.jme.scene.shape.Box;
import com.jme.scene.state.LightState;
import com.jme.system.DisplaySystem;
import com.jme.system.canvas.JMECanvas;
import com.jme.system.canvas.SimpleCanvasImpl;
import com.jme.util.GameTaskQueue;
import com.jme.util.GameTaskQueueManager;
import com.jme.util.export.binary.BinaryExporter;
import com.jme.util.export.binary.BinaryImporter;
import com.jme.util.resource.ResourceLocatorTool;
import com.jme.util.resource.SimpleResourceLocator;
import com.jmex.awt.input.AWTKeyInput;
import com.jmex.awt.input.AWTMouseInput;
import com.jmex.awt.lwjgl.LWJGLAWTCanvasConstructor;
import com.jmex.model.converters.AseToJme;
import com.jmex.model.converters.DxsToJme;
import com.jmex.model.converters.FormatConverter;
import com.jmex.model.converters.MaxToJme;
import com.jmex.model.converters.Md2ToJme;
import com.jmex.model.converters.Md3ToJme;
import com.jmex.model.converters.MilkToJme;
import com.jmex.model.converters.ObjToJme;
import com.jmex.model.converters.X3dToJme;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

/**
 * The frame is its own listener for three things: check box ticks (itemStateChanged), the Convert
 * button (actionPerformed) and progress events from the conversion worker (propertyChange).
 */
public class JMEConverter extends JFrame implements ItemListener, PropertyChangeListener, ActionListener {
	

	
	/**
	 * Runs a conversion batch on a SwingWorker thread so the window keeps painting. done() is
	 * called back on the event thread once doInBackground returns.
	 */
	private class Task extends SwingWorker<Void, Void>{
		// The ticked files are copied when the task is made, on the event thread, so ticking or
		// refreshing during the run leaves this batch alone.
		private ArrayList<File> files = new ArrayList<File>(selectedFiles);

		/**
		 * The return value is unused; the results reach the models list through doConvert.
		 */
		@Override
		public Void doInBackground() {
			// Convert returns at once for an empty list, so an empty batch leaves the previous
			// models and scene as they were.
			Convert(files);
			return null;
		}

		/**
		 * This re-enables the Convert button that actionPerformed disabled, resets the progress
		 * bar, and shows the first converted model, if any file converted.
		 */
		@Override
		public void done() {
			 Toolkit.getDefaultToolkit().beep();
			 convert.setEnabled(true);
			 progressBar.setString("Conversion Finished, standing by");
			 // doConvert adds each model on the event thread and waits for that to finish, so by
			 // the time done runs the list holds every file that converted, in batch order; index
			 // 0 is the first success.
			 if(!models.isEmpty())
				 impl.addToScene(0);
			 progressBar.setIndeterminate(false);
		}
		
	}
	/**
	 * Required for a serializable Swing frame; the value is never compared by this code.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Divisor for a loaded model's local scale, and the "scale" property for Dxs. actionPerformed
	 * sets it from scaleField, with an empty field or the text "0" becoming 1. For example, a
	 * value of 4 turns a local scale of (1,1,1) into (0.25,0.25,0.25).
	 */
	private Float scale = 1.0f;
    private JProgressBar progressBar;
    /**
     * A new worker is made on each Convert click, because a SwingWorker can execute only once.
     */
    private Task task;

	private JPanel panel;
	private JSplitPane split;
	private JButton exit;
	private JButton convert;
	private JPanel leftPanel;
	private JPanel cPanel;
	private JScrollPane scrollPane;
	private JTextField modelImportField;
	private JTabbedPane rightPane;
	private JPanel tab1;
	private JPanel convPane;
	private JPanel tab2;
	private JPanel oPanel;
	/**
	 * Mirrors the Copy Textures box. Only the Dxs branch of doConvert reads it, to set the
	 * converter's "outdir".
	 */
	private boolean imTex = false; //don't import texture
	/**
	 * Mirrors the Import Lights box. It is read only for Dxs, where it sets the "lights" property.
	 */
	private boolean imLight = false; //don't import lights
	private JTextField scaleField;
	private JTextField texImportField;
	private JTextField modelExportField;
	private JCheckBox copyTex;
	private JCheckBox importLight;
	private JLabel importTexLabel;
	private JLabel scaleLabel;
	private JButton importTexBrowse;
	private JPanel tab3;
	private JTextField offDownField;
	private JTextField offUpField;
	private JTextField scrollField;
	private JFileChooser fc;
	/**
	 * Frame size in pixels, applied in createUI before the window is centred.
	 */
	private int height = 450;
	private int width = 700;
	/**
	 * Initial size of the GL canvas; it is also passed to MyImplementor.
	 */
	private int cwidth = 398;
	private int cheight = 323;
	/**
	 * Created on the first call to getGLCanvas. It both renders the preview and performs the
	 * conversions.
	 */
	private MyImplementor impl;
	/**
	 * Null until getGLCanvas creates it; createUI waits on this value.
	 */
	private Canvas glCanvas = null;
	private DisplaySystem display;
	/**
	 * Per-frame step added to the camera target height while W is held. Like offDown and
	 * scrollSpeed, it is replaced from its text field on each Convert click.
	 */
	private float offUp = 2.0f;
	private float offDown = 2.0f;
	/**
	 * Mouse-wheel zoom multiplier for the chase camera. buildChaseCam reads it, so a new value
	 * applies the next time a model is shown.
	 */
	private float scrollSpeed = 50;
	/**
	 * Files in the import folder whose extension matches the selected format. Entry i is shown by
	 * checkBoxes entry i.
	 */
	private ArrayList<File> fileNames = new ArrayList<File>();
	private ArrayList<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();
	/**
	 * Files ticked in the list, rebuilt as modelImportPath plus the box name. It is cleared
	 * whenever the boxes are rebuilt, because new boxes start unticked.
	 */
	private ArrayList<File> selectedFiles= new ArrayList<File>();
	/**
	 * Spatials from the latest conversion batch, in the order they succeeded. Both F/G cycling and
	 * addToScene index into it, and it is changed only on the event thread.
	 */
	private ArrayList<Spatial> models = new ArrayList<Spatial>();
	/**
	 * Format flags. The combo handler sets exactly one of them true; getFiles and doConvert test
	 * them in a fixed order, so only the first true flag counts.
	 */
	private boolean ase = false;
    private boolean max = false;
    private boolean md2 = false;
    private boolean md3 = false;
    private boolean milk = false;
    private boolean obj = false;
    private boolean dxs = false;
    private boolean x3d = false;
    private boolean dae = false;
	/**
	 * Folder paths, kept ending in File.separator by ensureDir so a file name can be appended
	 * directly. All three are saved to user.ini by writeIni.
	 */
	private String modelImportPath;
	private String texImportPath;
	private String modelExportPath;

	/**
	 * Loads the stored paths, then queues window construction on the event thread.
	 */
	public static void main(String[] args) {
		    JMEConverter app = new JMEConverter();
		    app.init();
	}
		
	/**
	 * The frame is fixed-size because the layout is built for the 700x450 frame and the fixed
	 * canvas size.
	 */
	private void init(){
		this.setResizable(false);
		// read the stored paths, or fall back to the file system root
		try (FileInputStream in = new FileInputStream("user.ini")) {
			// Any failure while opening or reading user.ini, including a missing file, falls
			// through to the root-folder defaults in the catch block.
			Properties p = new Properties();
			p.load(in);
			modelImportPath = p.getProperty("modelImportPath");
			texImportPath = p.getProperty("texImportPath");
			modelExportPath = p.getProperty("modelExportPath");
		}
		catch(Exception e){
			// Only a root whose path is exactly "C:\\" or "/" is taken. When both exist, the
			// later one in the list wins.
			File[] roots = File.listRoots();
			for(int i=0;i<roots.length;i++){
				String rootPath = roots[i].getPath();
				if(rootPath.equals("C:\\")){
					modelImportPath = rootPath;
					texImportPath = rootPath;
					modelExportPath = rootPath;
				}
				else if(rootPath.equals("/")){
					modelImportPath = rootPath;
					texImportPath = rootPath;
					modelExportPath = rootPath;
				}
			}
			// Saves the fallback paths so that the next start finds a user.ini.
			writeIni();
		}
		
	    try {
	      // Set before createUI builds any component, so every widget picks up the system look; on
	      // failure the default look stays in place.
	      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    }
	    catch (UnsupportedLookAndFeelException ex) {
	      ex.printStackTrace();
	    }
	    catch (IllegalAccessException ex) {
	      ex.printStackTrace();
	    }
	    catch (InstantiationException ex) {
	      ex.printStackTrace();
	    }
	    catch (ClassNotFoundException ex) {
	      ex.printStackTrace();
	    }
	    
		// All Swing components are built on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	            createUI();
	        }
	    });
	}
	private void createUI(){
		// Closing the window and the Exit button both save the current paths before the JVM ends.
		addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
              	writeIni(); //write user.ini
                System.exit(0);
            }
        });
		panel = new JPanel(new BorderLayout()); //content pane
		JPanel buttons = new JPanel();
		
		exit = new JButton("Exit");
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				writeIni();
				System.exit(0);
			}
		});
		convert = new JButton("Convert");
		convert.addActionListener(this);
		buttons.add(exit);
		buttons.add(convert);
		
		// setUpLeft must run before setUpRight. The format combo's initial selection in setUpRight
		// calls refresh, which reads modelImportField and rebuilds cPanel and scrollPane, and
		// those are created in setUpLeft.
		split = new JSplitPane();
		setUpLeft();
		split.setLeftComponent(leftPanel);
		setUpRight();
		split.setRightComponent(rightPane);
		panel.add(split, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		
		setSize(width, height); //have to do before getting the bounds
		add(panel); //add the content pane
		//this all centers the window on the screen
		Dimension dim = getToolkit().getScreenSize();
		Rectangle bounds = getBounds();
		// Centres the frame. For example, on a 1920x1080 screen a 700x450 window goes to (610,
		// 315).
		setLocation((dim.width - bounds.width) / 2, (dim.height - bounds.height) / 2);
		
		// The icon is loaded by relative path from the working directory.
		Image im = Toolkit.getDefaultToolkit().getImage("Monkey1.jpg");
		setIconImage(im);
		setTitle("jMonkey Model Importer v1.5");
		setVisible(true);
		// Rebuilds the file list for the current path and format after the window is shown.
		getFiles();
		updateCheckBoxes();
		fc = new JFileChooser();
		// The same chooser serves all three Browse buttons, and only folders can be picked.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		add(panel);
		// wait for the glCanvas get initialized
        while (glCanvas == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }
	}
	/**
	 * Makes one white check box per entry of fileNames. Each box is named after its file so that
	 * itemStateChanged can rebuild the full path.
	 */
	private void updateCheckBoxes(){
		// Old ticks are dropped together with the boxes that made them, so selectedFiles never
		// refers to a box that is gone.
		selectedFiles.clear();
		checkBoxes.clear();
		cPanel.removeAll();
		for(int i=0;i<fileNames.size();i++){
			JCheckBox box = new JCheckBox(fileNames.get(i).getName());
			box.setName(fileNames.get(i).getName());
			box.setBackground(Color.white);
			box.addItemListener(this);
			checkBoxes.add(box);
		    cPanel.add(checkBoxes.get(i));
		   }
		cPanel.repaint();
		// Resetting the viewport makes the scroll pane lay out the rebuilt panel.
		scrollPane.setViewportView(cPanel);
	}
	/**
	 * Re-reads the import folder from its text field, relists the matching files and rebuilds the
	 * boxes; any ticks are lost.
	 */
	private void refresh(){
		modelImportPath = ensureDir(modelImportField.getText());

		getFiles();
		updateCheckBoxes();
	}
	/**
	 * Keeps the regular files whose text after the last dot matches the selected format, either
	 * all lower case or all upper case. For example, "ship.OBJ" matches Obj, "ship.Obj" does not,
	 * and "README" has no dot, so substring(-1) throws and the file is skipped.
	 */
	private void getFiles(){
		fileNames.clear();
		// import the provided file
		File importDir = new File(modelImportPath);
        // list all files in the directory
        File[] files = importDir.listFiles();
        // A folder that is gone or unreadable lists nothing.
        if (files == null)
            files = new File[0];
        String file;

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory())
                continue;
            // Only the first true flag in this chain is used, so the order matters only if several
            // flags were set at once.
            if (dxs){
            	file = files[i].getName();
            	try{
            		int index = file.lastIndexOf(".");
            		String extension = file.substring(index);
            		if(extension.equals(".dxs") || extension.equals(".DXS"))
            			fileNames.add(files[i]);
            	}
            	catch(StringIndexOutOfBoundsException ex){
            		continue;
            	}
            }
            	
            else if (ase){
            	file = files[i].getName();
            	try{
            		int index = file.lastIndexOf(".");
            		String extension = file.substring(index);
            		if(extension.equals(".ase") || extension.equals(".ASE"))
            			fileNames.add(files[i]);
            	}
            	catch(StringIndexOutOfBoundsException ex){
            		continue;
            	}
            }
            else if (max){
            	file = files[i].getName();
            	try{
            		int index = file.lastIndexOf(".");
            		String extension = file.substring(index);
            		if(extension.equals(".3ds") || extension.equals(".3DS"))
            			fileNames.add(files[i]);
            	}
            	catch(StringIndexOutOfBoundsException ex){
            		continue;
            	}
            }
            else if (md2){
            	file = files[i].getName();
            	try{
            		int index = file.lastIndexOf(".");
            		String extension = file.substring(index);
            		if(extension.equals(".md2") || extension.equals(".MD2"))
            			fileNames.add(files[i]);
            	}
            	catch(StringIndexOutOfBoundsException ex){
            		continue;
            	}
            }
            else if (md3){
            	file = files[i].getName();
            	try{
            		int index = file.lastIndexOf(".");
            		String extension = file.substring(index);
            		if(extension.equals(".md3") || extension.equals(".MD3"))
            			fileNames.add(files[i]);
            	}
            	catch(StringIndexOutOfBoundsException ex){
            		continue;
            	}
            }
            else if (milk){
            	file = files[i].getName();
            	try{
            		int index = file.lastIndexOf(".");
            		String extension = file.substring(index);
            		if(extension.equals(".ms3d") || extension.equals(".MS3D"))
            			fileNames.add(files[i]);
            	}
            	catch(StringIndexOutOfBoundsException ex){
            		continue;
            	}
            }
            else if (obj){
            	file = files[i].getName();
            	try{
            		int index = file.lastIndexOf(".");
            		String extension = file.substring(index);
            		if(extension.equals(".obj") || extension.equals(".OBJ"))
            			fileNames.add(files[i]);
            	}
            	catch(StringIndexOutOfBoundsException ex){
            		continue;
            	}
            }
            else if (x3d){
            	file = files[i].getName();
            	try{
            		int index = file.lastIndexOf(".");
            		String extension = file.substring(index);
            		if(extension.equals(".x3d") || extension.equals(".X3D"))
            			fileNames.add(files[i]);
            	}
            	catch(StringIndexOutOfBoundsException ex){
            		continue;
            	}
            }
            else if (dae){
            	file = files[i].getName();
            	try{
            		int index = file.lastIndexOf(".");
            		String extension = file.substring(index);
            		if(extension.equals(".dae") || extension.equals(".DAE"))
            			fileNames.add(files[i]);
            	}
            	catch(StringIndexOutOfBoundsException ex){
            		continue;
            	}
            }
        }
	}
	/**
	 * Runs on the worker thread and hands the batch copy to the implementor.
	 */
	private void Convert(ArrayList<File> convert){
		if (convert.isEmpty())
			return;
		impl.doConvert(convert);
	}
	/**
	 * Stacks three panels in the left column: the import-folder picker, the scrollable check box
	 * list and the Check/Refresh/Clear buttons.
	 */
	private void setUpLeft(){
		leftPanel = new JPanel();
		BoxLayout layout = new BoxLayout(leftPanel, BoxLayout.Y_AXIS);
		leftPanel.setLayout(layout);
		JPanel ltPanel = new JPanel(); //left top panel
		JLabel modelImportLabel = new JLabel("Model Import Folder:");
		modelImportField = new JTextField();
		modelImportField.setToolTipText("Directory containing the models to be converted");
		// The import field is read-only, so the import folder changes only through Browse.
		modelImportField.setEnabled(false);
		JButton browse = new JButton("Browse");
		browse.setToolTipText("Browse for a folder");
		browse.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int returnValue;
				returnValue = fc.showOpenDialog(panel);
				if(returnValue == JFileChooser.APPROVE_OPTION){
					File selection = fc.getSelectedFile();
					// Choosing an import folder also points the texture folder at it, and the
					// following refresh reads the field set just after.
					modelImportPath = ensureDir(selection.getAbsolutePath());
					texImportPath = modelImportPath;
					texImportField.setText(texImportPath);
					modelImportField.setText(modelImportPath);
					refresh();
				}
			}
		});
		ltPanel.setBorder(BorderFactory.createTitledBorder("Set a work folder"));

		modelImportField.setText(modelImportPath);
		GroupLayout ltPanelLayout = new GroupLayout(ltPanel);
		ltPanel.setLayout(ltPanelLayout);
		ltPanelLayout.setHorizontalGroup(
				ltPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(ltPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(ltPanelLayout.createParallelGroup(Alignment.LEADING)
							.addGroup(ltPanelLayout.createSequentialGroup()
								.addComponent(modelImportField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(browse, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE))
							.addComponent(modelImportLabel))
						.addContainerGap())
				);
		ltPanelLayout.setVerticalGroup(
				ltPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(ltPanelLayout.createSequentialGroup()
						.addComponent(modelImportLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(ltPanelLayout.createParallelGroup(Alignment.BASELINE)
							.addComponent(modelImportField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
							.addComponent(browse))
					)
				);
		JPanel lmPanel = new JPanel(); //middle left panel
		lmPanel.setBorder(BorderFactory.createTitledBorder("File List"));
		// The container for the check boxes, replaced each time updateCheckBoxes runs.
		cPanel = new JPanel();
		cPanel.setBackground(Color.white);
		cPanel.setLayout(new BoxLayout(cPanel,BoxLayout.Y_AXIS));
		scrollPane = new JScrollPane(cPanel);//scrollable check box pane
		
		GroupLayout lmPanelLayout = new GroupLayout(lmPanel);
		lmPanel.setLayout(lmPanelLayout);
		lmPanelLayout.setHorizontalGroup(
				lmPanelLayout.createParallelGroup(Alignment.LEADING)
					.addComponent(scrollPane)
				);
		lmPanelLayout.setVerticalGroup(
				lmPanelLayout.createParallelGroup(Alignment.LEADING)
					.addComponent(scrollPane)
				);
		
		JPanel lbPanel = new JPanel(); //bottom left panel
		JButton check = new JButton("Check All");
		check.setToolTipText("Selects all files");
		check.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// setSelected fires an ItemEvent only for boxes whose state changes, so boxes
				// already ticked are not toggled out of selectedFiles.
				for(int i=0;i<checkBoxes.size();i++){
					checkBoxes.get(i).setSelected(true);
				}
			}
		});
		JButton clear = new JButton("Clear All");
		clear.setToolTipText("Deselects all files");
		clear.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Unticking fires itemStateChanged for each box that was ticked, which removes its
				// file from selectedFiles.
				for(int i=0;i<checkBoxes.size();i++){
					checkBoxes.get(i).setSelected(false);
				}
			}
		});
		JButton refresh = new JButton("Refresh");
		refresh.setToolTipText("Refreshes the file view");
		refresh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Relists the folder in the import field under the current format.
				refresh();
			}
		});
		
		GroupLayout lbPanelLayout = new GroupLayout(lbPanel);
		lbPanel.setLayout(lbPanelLayout);
		lbPanelLayout.setHorizontalGroup(
				lbPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(lbPanelLayout.createSequentialGroup()
						.addGap(10, 10, 10)
						.addComponent(check)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(refresh)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(clear)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE))
				);
		lbPanelLayout.setVerticalGroup(
				lbPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(lbPanelLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(check)
						.addComponent(refresh)
						.addComponent(clear)))
				;
		// This GroupLayout replaces the BoxLayout set at the top of the method.
		GroupLayout lPanelLayout = new GroupLayout(leftPanel);
		leftPanel.setLayout(lPanelLayout);
		lPanelLayout.setHorizontalGroup(
			lPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, lPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(lPanelLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(ltPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
						.addComponent(lmPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
						.addComponent(lbPanel, Alignment.CENTER, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(15))
		);
		lPanelLayout.setVerticalGroup(
			lPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(lPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(ltPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lmPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lbPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
					.addGap(15))
		);
	}
	/**
	 * Builds the tab pane. createOpPane runs first because the format handler enables and disables
	 * its widgets and the initial selection below fires that handler.
	 */
	private void setUpRight(){
		oPanel = new JPanel();
		createOpPane(oPanel);
		rightPane = new JTabbedPane(); //right panes
		tab1 = new JPanel();
		tab2 = new JPanel();
		rightPane.addTab("Conversion Controls", tab1);
		// The order here sets the initial format: index 0 is "Dxs", which is selected at the end
		// of setup.
		String formats[] = {"Dxs","Obj","Ase","3ds","Md2","Md3","Ms3d","X3d"};
		final JComboBox format = new JComboBox(formats);
		
		convPane = new JPanel();
		
		convPane.setBorder(BorderFactory.createTitledBorder("Conversion"));
		JLabel formatLabel = new JLabel("Select Format:");
		JLabel outputLabel = new JLabel("Model Output Folder:");
		// The export folder is editable here; actionPerformed normalizes whatever text is in the
		// field.
		modelExportField = new JTextField(modelExportPath);
		modelExportField.setToolTipText("Folder where the model will be exported");
		JButton outputBrowse = new JButton("Browse");
		outputBrowse.setToolTipText("Browse for a folder");
		outputBrowse.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int returnValue;
				returnValue = fc.showOpenDialog(panel);
				if(returnValue == JFileChooser.APPROVE_OPTION){
					File selection = fc.getSelectedFile();
					// Both the field and the path are set to the same separator-terminated text.
					modelExportField.setText(ensureDir(selection.getAbsolutePath()));
					modelExportPath = modelExportField.getText();
				}
			}
		});

		GroupLayout convPaneLayout = new GroupLayout(convPane);
		convPane.setLayout(convPaneLayout);
		convPaneLayout.setHorizontalGroup(
				convPaneLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(convPaneLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(convPaneLayout.createParallelGroup(Alignment.TRAILING)
								.addGroup(Alignment.LEADING,convPaneLayout.createSequentialGroup()
										.addComponent(formatLabel)
										.addGap(34)
										.addComponent(format, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
								.addComponent(outputLabel, Alignment.LEADING)
								.addGroup(Alignment.LEADING,convPaneLayout.createSequentialGroup()
										.addComponent(modelExportField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										))
						.addGap(6)
						.addComponent(outputBrowse)
						.addContainerGap())
				);
		convPaneLayout.setVerticalGroup(convPaneLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(convPaneLayout.createSequentialGroup()
						.addGroup(convPaneLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(formatLabel)
								.addComponent(format, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(18)
					.addComponent(outputLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(convPaneLayout.createParallelGroup(Alignment.BASELINE)
							.addComponent(outputBrowse)
							.addComponent(modelExportField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE))))
				;
		GroupLayout tab1Layout = new GroupLayout(tab1);
		
		tab1.setLayout(tab1Layout);
		tab1Layout.setHorizontalGroup(
			tab1Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, tab1Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(tab1Layout.createParallelGroup(Alignment.TRAILING)
						.addComponent(oPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
						.addComponent(convPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE))
					.addContainerGap())
		);
		tab1Layout.setVerticalGroup(
			tab1Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(tab1Layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(convPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(oPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE))
		);
		
		
		format.setToolTipText("Select a format type to convert");
		// Each branch sets one format flag, enables or disables the option widgets, retitles the
		// option panel and relists the folder. Only Dxs enables Copy Textures and Import Lights;
		// Dxs, Obj and 3ds enable the texture-folder widgets, and every branch enables scale.
		format.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox cb = (JComboBox)e.getSource();
				String ext = (String)cb.getSelectedItem();
				// Matches the combo's display text exactly, including case.
				if(ext.equals("Dxs")){
					dxs = true;
					ase = false;
					obj = false;
					max = false;
					md2 = false;
					md3 = false;
					milk = false;
					x3d = false;
					dae = false;
					if(texImportField.isEnabled() == false)
						texImportField.setEnabled(true);
					if(importTexLabel.isEnabled() == false)
						importTexLabel.setEnabled(true);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled() == false)
						importTexBrowse.setEnabled(true);
					if(importLight.isEnabled() == false)
						importLight.setEnabled(true);
					if(copyTex.isEnabled() == false)
						copyTex.setEnabled(true);
					// The option panel's title names the current format.
					oPanel.setBorder(BorderFactory.createTitledBorder("Dxs Options"));
					refresh();
				}
				else if(ext.equals("Obj")){
					dxs = false;
					obj = true;
					ase = false;
					max = false;
					md2 = false;
					md3 = false;
					milk = false;
					x3d = false;
					dae = false;
					oPanel.setBorder(BorderFactory.createTitledBorder("Obj Options"));
					if(texImportField.isEnabled() == false)
						texImportField.setEnabled(true);
					if(importTexLabel.isEnabled() == false)
						importTexLabel.setEnabled(true);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled() == false)
						importTexBrowse.setEnabled(true);
					// Unticked-state mirrors imTex and imLight are left unchanged when the boxes
					// are disabled; only the Dxs branch of doConvert reads them.
					if(copyTex.isEnabled()==true)
						copyTex.setEnabled(false);
					if(importLight.isEnabled()==true)
						importLight.setEnabled(false);
					refresh();
				}
				else if(ext.equals("3ds")){
					dxs = false;
					obj = false;
					ase = false;
					max = true;
					md2 = false;
					md3 = false;
					milk = false;
					x3d = false;
					dae = false;
					if(texImportField.isEnabled() == false)
						texImportField.setEnabled(true);
					if(importTexLabel.isEnabled() == false)
						importTexLabel.setEnabled(true);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled() == false)
						importTexBrowse.setEnabled(true);
					if(copyTex.isEnabled()==true)
						copyTex.setEnabled(false);
					if(importLight.isEnabled()==true)
						importLight.setEnabled(false);
					oPanel.setBorder(BorderFactory.createTitledBorder("3ds Options"));
					refresh();
				}
				else if(ext.equals("Md2")){
					dxs = false;
					obj = false;
					ase = false;
					max = false;
					md2 = true;
					md3 = false;
					milk = false;
					x3d = false;
					dae = false;
					if(texImportField.isEnabled())
						texImportField.setEnabled(false);
					if(importTexLabel.isEnabled())
						importTexLabel.setEnabled(false);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled())
						importTexBrowse.setEnabled(false);
					if(copyTex.isEnabled()==true)
						copyTex.setEnabled(false);
					if(importLight.isEnabled()==true)
						importLight.setEnabled(false);
					oPanel.setBorder(BorderFactory.createTitledBorder("Md2 Options"));
					refresh();
				}
				else if(ext.equals("Md3")){
					dxs = false;
					obj = false;
					ase = false;
					max = false;
					md2 = false;
					md3 = true;
					milk = false;
					x3d = false;
					dae = false;
					if(texImportField.isEnabled())
						texImportField.setEnabled(false);
					if(importTexLabel.isEnabled())
						importTexLabel.setEnabled(false);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled())
						importTexBrowse.setEnabled(false);
					if(copyTex.isEnabled()==true)
						copyTex.setEnabled(false);
					if(importLight.isEnabled()==true)
						importLight.setEnabled(false);
					oPanel.setBorder(BorderFactory.createTitledBorder("Md3 Options"));
					refresh();
				}
				else if(ext.equals("Md5")){
					dxs = false;
					obj = false;
					ase = false;
					max = false;
					md2 = false;
					md3 = true;
					milk = false;
					x3d = false;
					dae = false;
					if(texImportField.isEnabled())
						texImportField.setEnabled(false);
					if(importTexLabel.isEnabled())
						importTexLabel.setEnabled(false);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled())
						importTexBrowse.setEnabled(false);
					if(copyTex.isEnabled()==true)
						copyTex.setEnabled(false);
					if(importLight.isEnabled()==true)
						importLight.setEnabled(false);
					oPanel.setBorder(BorderFactory.createTitledBorder("Md5 Options"));
					refresh();
				}
				else if(ext.equals("Ms3d")){
					dxs = false;
					obj = false;
					ase = false;
					max = false;
					md2 = false;
					md3 = false;
					milk = true;
					x3d = false;
					dae = false;
					if(texImportField.isEnabled())
						texImportField.setEnabled(false);
					if(importTexLabel.isEnabled())
						importTexLabel.setEnabled(false);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled())
						importTexBrowse.setEnabled(false);
					if(copyTex.isEnabled()==true)
						copyTex.setEnabled(false);
					if(importLight.isEnabled()==true)
						importLight.setEnabled(false);
					oPanel.setBorder(BorderFactory.createTitledBorder("Ms3d Options"));
					refresh();
				}
				else if(ext.equals("X3d")){
					dxs = false;
					obj = false;
					ase = false;
					max = false;
					md2 = false;
					md3 = false;
					milk = false;
					x3d = true;
					dae = false;
					if(texImportField.isEnabled())
						texImportField.setEnabled(false);
					if(importTexLabel.isEnabled())
						importTexLabel.setEnabled(false);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled())
						importTexBrowse.setEnabled(false);
					if(copyTex.isEnabled()==true)
						copyTex.setEnabled(false);
					if(importLight.isEnabled()==true)
						importLight.setEnabled(false);
					oPanel.setBorder(BorderFactory.createTitledBorder("X3d Options"));
					refresh();
				}
				else if(ext.equals("Ase")){
					dxs = false;
					obj = false;
					ase = true;
					max = false;
					md2 = false;
					md3 = false;
					milk = false;
					x3d = false;
					dae = false;
					if(texImportField.isEnabled())
						texImportField.setEnabled(false);
					if(importTexLabel.isEnabled())
						importTexLabel.setEnabled(false);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled())
						importTexBrowse.setEnabled(false);
					if(copyTex.isEnabled()==true)
						copyTex.setEnabled(false);
					if(importLight.isEnabled()==true)
						importLight.setEnabled(false);
					oPanel.setBorder(BorderFactory.createTitledBorder("Ase Options"));
					refresh();
				}
				else if(ext.equals("Dae")){
					dxs = false;
					obj = false;
					ase = false;
					max = false;
					md2 = false;
					md3 = false;
					milk = false;
					x3d = false;
					dae = true;
					if(texImportField.isEnabled())
						texImportField.setEnabled(false);
					if(importTexLabel.isEnabled())
						importTexLabel.setEnabled(false);
					if(scaleField.isEnabled() == false)
						scaleField.setEnabled(true);
					if(scaleLabel.isEnabled() == false)
						scaleLabel.setEnabled(true);
					if(importTexBrowse.isEnabled())
						importTexBrowse.setEnabled(false);
					if(copyTex.isEnabled()==true)
						copyTex.setEnabled(false);
					if(importLight.isEnabled()==true)
						importLight.setEnabled(false);
					oPanel.setBorder(BorderFactory.createTitledBorder("Collada Options"));
					refresh();
				}
				}
		});
		// JComboBox notifies its action listeners even when the index does not change, so this
		// runs the Dxs branch and fills the initial file list.
		format.setSelectedIndex(0);

		rightPane.addTab("Renderer", tab2);
		tab2.setMinimumSize(new Dimension(100, 100));
		// The first call to getGLCanvas creates the canvas, the display system and the
		// implementor.
		tab2.add(getGLCanvas(), BorderLayout.CENTER); //gl canvas
		// The titled border lists the key bindings that simpleSetup registers.
		tab2.setBorder(new TitledBorder(null,"Controls: L - Lights off | R - Rotate | W/S - Offset up/down | F/G - Cycle Models", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, null, null));
		tab3 = new JPanel(); //3rd tab
		// JTabbedPane.add(Component) uses the component's name as the tab title, so this name is
		// the third tab's label.
		tab3.setName("Camera Parameters");
		rightPane.add(tab3);
		parameterPanel();
		
	}
	/**
	 * Builds the camera settings tab. Its text defaults of 2, 2 and 50 match the field defaults,
	 * and the values are read only when Convert is clicked.
	 */
	private void parameterPanel(){
		JPanel paramPanel = new JPanel();
        JLabel scrollLabel = new JLabel();
        JLabel offUpLabel = new JLabel();
        JLabel offDownLabel = new JLabel();
        offDownField = new JTextField();
        offUpField = new JTextField();
        scrollField = new JTextField();
        paramPanel.setBorder(BorderFactory.createTitledBorder("Change Camera Parameters"));
        paramPanel.setName("paramPanel"); 
        scrollLabel.setText("Scroll Speed:");
        offUpLabel.setText("Offset Up Speed:");
        offDownLabel.setText("Offset Down Speed:");
        offDownField.setHorizontalAlignment(SwingConstants.TRAILING);
        offDownField.setText("2");
        offUpField.setHorizontalAlignment(SwingConstants.TRAILING);
        offUpField.setText("2");
        scrollField.setHorizontalAlignment(SwingConstants.TRAILING);
        scrollField.setText("50");
        GroupLayout paramLayout = new GroupLayout(paramPanel);
        paramPanel.setLayout(paramLayout);
        paramLayout.setHorizontalGroup(
            paramLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(paramLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(paramLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(offDownLabel)
                    .addComponent(scrollLabel)
                    .addComponent(offUpLabel))
                .addGap(4, 4, 4)
                .addGroup(paramLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(scrollField)
                    .addComponent(offUpField, 0, 0, Short.MAX_VALUE)
                    .addComponent(offDownField, GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE))
                .addContainerGap(212, 212))
        );
        paramLayout.setVerticalGroup(
            paramLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(paramLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(paramLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(scrollLabel)
                    .addComponent(scrollField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(paramLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(offUpField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(offUpLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(paramLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(offDownLabel)
                    .addComponent(offDownField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(30, Short.MAX_VALUE))
        );
        GroupLayout layout = new GroupLayout(tab3);
        tab3.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(paramPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(paramPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(146, Short.MAX_VALUE))
        );
        
        tab3.add(paramPanel);
	}
	/**
	 * jME canvas implementor. simpleSetup runs once when the GL canvas is ready and simpleUpdate
	 * runs every frame. A "Model Holder" node carries the model being shown, and a chase camera
	 * follows that node.
	 */
	private class MyImplementor extends SimpleCanvasImpl {
		  /**
		   * The grid has 25 lines in each direction, 100 units apart.
		   */
		  private static final int GRID_LINES = 25;
		   private static final float GRID_SPACING = 100f;
		   private LightState lightState;
		   private Quaternion rotQuat;
		   private Geometry grid;
		   private float angle = 0f;
		   private ChaseCamera chaser;
		   private float positionY = 0f;
		   private Vector3f axis;
		   private Node model;
		   private boolean rotate = false;
		   private int cycleIndex = 0;
		   /**
		    * startTime marks the end of a five-second window and fps counts the frames drawn in
		    * it; simpleUpdate resets both when the window ends.
		    */
		   long startTime = 0;
		   long fps = 0;
		   public MyImplementor(int width, int height) {
		      super(width, height);
		   }
		   /**
		    * Swaps the holder's child for models[index] and re-attaches the holder. Render and
		    * geometric state are updated before buildChaseCam so the camera reads the new model's
		    * world bound. The vertical offset goes back to 0.
		    */
		   public void addToScene(int index){
			   model.detachAllChildren();
			   rootNode.detachChild(model);
			   model.attachChild(models.get(index));
			   rootNode.attachChild(model);
			   model.updateRenderState();
		       // Recomputes world transforms and bounds for the whole tree, which gives
		       // buildChaseCam the merged bound of the new model.
		       rootNode.updateGeometricState(0.0f, true);
		       positionY = 0;
		       buildChaseCam();
		   }
		   /**
		    * This empties the model list and the holder node, then resets the chase camera's
		    * vertical offset to zero and F/G cycling to the first model. After this, until
		    * addToScene runs, the holder has no children, not even the placeholder box.
		    */
		   public void clearScene(){
			   models.clear();
			   cycleIndex = 0;
			   model.detachAllChildren();
			   model.updateRenderState();
			   rootNode.updateGeometricState(0.0f, true);
			   model.updateWorldBound();
			   positionY = 0;
			   chaser.setTargetOffset(new Vector3f(0, positionY, 0));
		   }
		   /**
		    * Runs on the worker thread. Each selected file is converted into memory, reloaded as a
		    * Spatial, adjusted, written to "<name>.jme" in the export folder and handed to the
		    * event thread. A file that fails is reported and skipped.
		    */
		   public void doConvert(ArrayList<File> convert){
			  /**
			    * Register a SimpleResourceLocator so that the texture
			    * locator knows where to find textures and models
			    */
				try{
				    // Locators are added on every batch, so textures are looked up in the texture
				    // folder and models in the export folder.
				    ResourceLocatorTool.addResourceLocator(
				            ResourceLocatorTool.TYPE_TEXTURE,
				            new SimpleResourceLocator(new File(texImportPath).toURI().toURL()));
				    ResourceLocatorTool.addResourceLocator(
				            ResourceLocatorTool.TYPE_MODEL,
				            new SimpleResourceLocator(new File(modelExportPath).toURI().toURL()));
				}
				catch(URISyntaxException e1){
					System.out.println("Something bad happened");
				}
				catch(MalformedURLException e){
					System.out.println("Something bad happened");
				}
				// The scene and model list are cleared before conversion, so indices in models
				// match only this run's successful files. The event thread also draws the canvas,
				// so the scene and the model list are changed there alone.
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							clearScene();//clear the scene before adding in new models
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			   // Files are processed in the order they were ticked.
			   for(int i=0;i<convert.size();i++){
				   String fileName = convert.get(i).getName();
					// The base name is the text before the last dot, for example "boat.3ds"
					// becomes "boat" and then "boat.jme". getFiles lists only names whose
					// extension matched, so each name has a dot.
					int index = fileName.lastIndexOf(".");
					String name = fileName.substring(0,index);
					String outputName = name.concat(".jme");
					
					File texDir = new File(texImportPath);
					// Works only because modelImportPath ends in a separator; "/in/" plus
					// "boat.3ds" gives "/in/boat.3ds".
					File importFile = new File(modelImportPath + fileName);
					File exportFile = new File(modelExportPath, outputName);
					File exportDir = new File(modelExportPath);
					// mkdir creates only the last folder level, and its result is not checked.
					if(!exportDir.exists())
						exportDir.mkdir();
					BinaryExporter exporter = new BinaryExporter();
					BinaryImporter importer = new BinaryImporter();
					// Converters are chosen in a different flag order from getFiles, but only one
					// flag is ever true.
					FormatConverter converter = null;
					if(obj){
						converter = new ObjToJme();
						try {
							// The Obj converter reads both its material library location and its
							// texture folder from the texture folder URL.
							converter.setProperty("mtllib",texDir.toURI().toURL());
							converter.setProperty("texdir", texDir.toURI().toURL());
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
					else if (milk){
						converter = new MilkToJme();
					}
					else if(md3){
						converter = new Md3ToJme();
					}
					else if(md2){
						converter = new Md2ToJme();
					}
					else if(x3d){
						try {
							converter = new X3dToJme();
						} catch (InstantiationException e) {
							e.printStackTrace();
						}
					}
					else if(max){
						converter = new MaxToJme();
						try {
							// The 3ds converter looks for textures in the model import folder, not
							// in the texture folder.
							converter.setProperty("texurl",new File(modelImportPath).toURI().toURL());
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
					else if(ase){
						converter = new AseToJme();
					}
					else if(dxs){
						try {
							converter = new DxsToJme();
							// Dxs is the only format whose scale goes to the converter and not
							// through the divide below. With Copy Textures ticked, textures go to
							// a subfolder named after the model, for example "/out/boat/".
							converter.setProperty("texdir",new File(texImportPath).toURI().toURL());
							converter.setProperty("scale", scale);
							if(imTex)
								converter.setProperty("outdir",new File(modelExportPath+name+File.separator).toURI().toURL());
							if(imLight)
								converter.setProperty("lights",Boolean.TRUE);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
					Spatial mesh = null;
					// The converter writes jME binary into memory, and the importer reads it back
					// so the model can be rotated and rescaled before the final save.
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					FileOutputStream fos = null;
					FileInputStream fis = null;
					try {
						// The export file is opened before conversion, and a failure here only
						// prints a message; the conversion that follows then lands in the catch
						// block below.
						fos = new FileOutputStream(exportFile);
						fis = new FileInputStream(importFile);
					} catch (FileNotFoundException e1) {
						System.out.println("Cannot open file");
					} 
					try{
						converter.convert(fis, buffer);
						mesh = (Spatial) importer.load(new ByteArrayInputStream(buffer.toByteArray()));
						// 3ds models are turned minus 90 degrees about X and then scaled. The
						// other branches only scale, dividing each axis by scale: for example,
						// (2,2,2) with a scale of 4 becomes (0.5,0.5,0.5).
						if(max){//special scaling for 3ds max models
							mesh.setLocalRotation(new Quaternion().fromAngleAxis(-FastMath.HALF_PI, new Vector3f(1,0,0)));
							Vector3f size = mesh.getLocalScale();
							mesh.setLocalScale(new Vector3f(size.x / scale, size.y / scale, size.z / scale));
						}
						else if(obj){//special scaling for obj models
							Vector3f size = mesh.getLocalScale();
							mesh.setLocalScale(new Vector3f(size.x / scale, size.y / scale, size.z / scale));
						}
						else if(md2){//special scaling for md2 models
							Vector3f size = mesh.getLocalScale();
							mesh.setLocalScale(new Vector3f(size.x / scale, size.y / scale, size.z / scale));
						}
						else if(md3){//special scaling for md3 models
							Vector3f size = mesh.getLocalScale();
							mesh.setLocalScale(new Vector3f(size.x / scale, size.y / scale, size.z / scale));
						}
						else if(milk){//special scaling for milkshape models
							Vector3f size = mesh.getLocalScale();
							mesh.setLocalScale(new Vector3f(size.x / scale, size.y / scale, size.z / scale));
						}
						else if(x3d){//special scaling for x3d models
							Vector3f size = mesh.getLocalScale();
							mesh.setLocalScale(new Vector3f(size.x / scale, size.y / scale, size.z / scale));
						}
						else if(ase){//special scaling for ase models
							Vector3f size = mesh.getLocalScale();
							mesh.setLocalScale(new Vector3f(size.x / scale, size.y / scale, size.z / scale));
						}
						// The saved file includes the rotation and scale set above.
						exporter.save(mesh, fos);
						fis.close();
						fos.flush();
						fos.close();
						buffer.flush();
						buffer.close();
						// The bounding box is added after saving, for the preview only.
						// buildChaseCam casts the holder's world bound to BoundingBox.
						mesh.setModelBound(new BoundingBox());
				        mesh.updateModelBound();
						final Spatial converted = mesh;
						// Waits for the event thread to append, so the models list ends in batch
						// order and is complete before the worker's done() runs.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								models.add(converted);
							}
						});
					} catch(Exception e){
						System.out.println("Could not perform the conversion");
						try {
							if(fis != null)
								fis.close();
							if(fos != null)
								fos.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
			   }
		   }
		 
		   /**
		    * Builds a square line grid on the XZ plane. With integer division, edge = 12 * 100 =
		    * 1200, and coord runs from (0-12)*100 = -1200 to (24-12)*100 = 1200. Each iteration
		    * adds one X line and one Z line, so the 25 iterations give 100 vertices.
		    */
		   private Geometry createGrid() {
		      Vector3f[] vertices = new Vector3f[4 * GRID_LINES];
		 
		      float edge = (GRID_LINES / 2) * GRID_SPACING;
		      int idx = 0;
		 
		      for(int ii = 0; ii < GRID_LINES; ii++) {
		         float coord = (ii - GRID_LINES / 2) * GRID_SPACING;
		 
		         vertices[idx++] = new Vector3f(-edge, 0, coord);
		         vertices[idx++] = new Vector3f(edge, 0, coord);
		         vertices[idx++] = new Vector3f(coord, 0, -edge);
		         vertices[idx++] = new Vector3f(coord, 0, edge);
		      }
		 
		      // A Line with only vertices given draws each pair of vertices as one segment.
		      Geometry grid = new Line("grid", vertices, null, null, null);
		      grid.setSolidColor(ColorRGBA.gray);
		      // Lighting is off, so the grid stays flat gray even when the lights are toggled.
		      grid.setLightCombineMode(LightCombineMode.Off);
		      grid.setCullHint(CullHint.Dynamic);
		      return grid;
		   }
		   @Override
		   public void simpleSetup() {
		      // The projection is 45 degrees vertical with near 1 and far 10000; the aspect comes
		      // from the canvas's current size.
		      cam = renderer.createCamera(width, height);
		      cam.setFrustumPerspective(45.0f, (float) glCanvas.getWidth() / (float) glCanvas.getHeight(), 1f, 10000f);
		      Vector3f loc = new Vector3f(-40.0f, 55.0f, -35.0f);
		      Vector3f left = new Vector3f(-1f, 0f, 0f);
		      Vector3f up = new Vector3f(0f, 1f, 0f);
		      Vector3f dir = new Vector3f(0f, 0f, -1f);
		      // Move our camera to a correct place and orientation.
		      cam.setFrame(loc, left, up, dir);
		      /** Signal that the camera has moved. */
		      cam.update();
		      renderer.setCamera(cam);
		      // The light state is set on rootNode, so everything below it is lit unless it opts
		      // out, as the grid does.
		      lightState = display.getRenderer().createLightState();
		      lightState.setEnabled(true);
		      rootNode.setRenderState(lightState);
		      DirectionalLight dr = new DirectionalLight();
		      dr.setEnabled(true);
		      // A white directional light points straight down, and a point light at (-10,0,0) has
		      // no ambient colour and a quadratic falloff of 0.2.
		      dr.setDirection(new Vector3f(0f, -1f, 0f));
		      dr.setAmbient(ColorRGBA.white);
		      dr.setDiffuse(ColorRGBA.white);
		      lightState.attach(dr);
		      PointLight p = new PointLight();
		      p.setEnabled(true);
		      p.setAmbient(new ColorRGBA(0, 0, 0, 0));
		      p.setQuadratic(0.2f);
		      p.setLocation(new Vector3f(-10f, 0f, 0f));
		      lightState.attach(p);
		      //attach model placeholder
		      model = new Node();
		      model.setName("Model Holder");
		      // The holder shares the same light state object, so the L toggle affects it as well.
		      model.setRenderState(lightState);
		      // The 100-unit half-extent box is never drawn but gives the holder a bound before
		      // any model exists. Then halfDiagonal = sqrt(3*100^2), about 173.2, so the starting
		      // camera distance is about 346 and the maximum zoom-out about 866.
		      Box b = new Box("box",new Vector3f(),100f,100f,100f);
		      b.setCullHint(CullHint.Always);
		      b.setModelBound(new BoundingBox());
		      b.updateModelBound();
		      model.attachChild(b);
		      model.updateWorldBound();
		      buildChaseCam();
		      grid = createGrid();
		      // The grid sits 50 units below the origin.
		      grid.setLocalTranslation(0, -50, 0);
		      rootNode.attachChild(grid);
		      
		      // Reused every frame by simpleUpdate to build the Y-axis spin.
		      rotQuat = new Quaternion();
		      axis = new Vector3f(0, 1, 0);
		      axis.normalizeLocal();
		      // The first frame-count window ends five seconds after setup.
		      startTime = System.currentTimeMillis() + 5000;
		      
		      // Binds the keys named in the Renderer tab's border. simpleUpdate polls them each
		      // frame.
		      KeyBindingManager.getKeyBindingManager().set( "rotate", KeyInput.KEY_R);
		      KeyBindingManager.getKeyBindingManager().set( "up", KeyInput.KEY_W);
		      KeyBindingManager.getKeyBindingManager().set( "down", KeyInput.KEY_S);
		      KeyBindingManager.getKeyBindingManager().set( "lights", KeyInput.KEY_L);
		      KeyBindingManager.getKeyBindingManager().set( "cycleF", KeyInput.KEY_F);
		      KeyBindingManager.getKeyBindingManager().set( "cycleB", KeyInput.KEY_G);
		      
		   }
		   /**
		    * Sizes the chase camera from the holder's bounding box. halfDiagonal is the length of
		    * the extents vector; for extents (10,20,20) it is 30, so the camera starts 60 away and
		    * can zoom out to 150, but no closer than 20.
		    */
		   private void buildChaseCam(){
			   HashMap chaserProps = new HashMap();
			   BoundingBox b = (BoundingBox) model.getWorldBound();
			   float halfDiagonal = FastMath.sqrt(FastMath.sqr(b.yExtent)+FastMath.sqr(b.xExtent)+FastMath.sqr(b.zExtent));
			   chaserProps.put("disableSpring", "true");
		        chaserProps.put("dampingK", "12.0");
		        chaserProps.put("springK", "36.0");
		        chaserProps.put("maxDistance", "0");
		        chaserProps.put("minDistance", "0");
		        // The first component is the camera's distance from the target, set to twice the
		        // half diagonal so the whole bound stays in view.
		        chaserProps.put("sphereCoords", new Vector3f(2*halfDiagonal, 0, FastMath.PI / 6));
		        chaserProps.put("stayBehindTarget", "false");
		        chaserProps.put("lookEnabled", "true");
		        // This limit is pi/4 radians, that is 45 degrees.
		        chaserProps.put("maxAscent", "0.7853982");
		        chaserProps.put("lockAscent", "true");
		        chaserProps.put("rotateTarget", "false");
		        chaserProps.put("minRollOut", "20.0"); 
		        chaserProps.put("maxRollOut", (halfDiagonal*5)+""); 
		        // Zero multipliers turn off mouse orbiting; only the wheel zooms, scaled by
		        // scrollSpeed.
		        chaserProps.put("mouseXMult", "0");
		        chaserProps.put("mouseYMult", "0");
		        chaserProps.put("mouseRollMult", scrollSpeed+"");
		        chaserProps.put("lockAscent", "true");
		        // The camera is built once. Later calls only update its properties, so it keeps
		        // following the same holder node.
		        if (chaser == null) {
		            chaser = new ChaseCamera(cam, model, chaserProps);
		        }
		        else {
		            chaser.updateProperties(chaserProps);
		        }
			   
		   }
		   @Override
		   public void simpleUpdate() {
		      // The chase camera is updated before input is handled, using the time since the last
		      // frame.
		      chaser.update(tpf);
		      // With allowRepeats false, each key press acts once. F moves forward unless the
		      // index already equals models.size()-1.
		      if(KeyBindingManager.getKeyBindingManager().isValidCommand("cycleF", false)){
		    	  if(cycleIndex!=models.size()-1){
		    		cycleIndex = cycleIndex + 1;
		    		addToScene(cycleIndex);
		    	  }
		      }
		      if(KeyBindingManager.getKeyBindingManager().isValidCommand("cycleB", false)){
		    	  // G moves back until index 0.
		    	  if(cycleIndex!=0){
			    	  cycleIndex = cycleIndex - 1;
			    	  addToScene(cycleIndex);
		    	  }
		      }
			  /** Input handler for lights. */
			  if( KeyBindingManager.getKeyBindingManager().isValidCommand( "lights", false) ) {
				   // Toggles the one shared light state and re-propagates render states so the
				   // change shows on the next frame.
				   lightState.setEnabled(!lightState.isEnabled());
				   rootNode.updateRenderState();
			  }
			  if( KeyBindingManager.getKeyBindingManager().isValidCommand( "rotate", false ) ) {
				   rotate = !rotate;
			  }
			  // Adds one degree per frame and wraps after 360, so a full turn takes about six
			  // seconds at the 60 frame-per-second target.
			  if(rotate){
				   angle++;
				   if(angle > 360f)
				      angle = 0f;
				   rotQuat.fromAngleNormalAxis(angle * FastMath.DEG_TO_RAD, axis);
				   model.setLocalRotation(rotQuat);
			  }
			  // With allowRepeats true, a held key changes the offset every frame; addToScene and
			  // clearScene reset it to 0.
			  if( KeyBindingManager.getKeyBindingManager().isValidCommand( "up", true ) ) {
			      positionY += offUp;
			      chaser.setTargetOffset(new Vector3f(0,positionY,0));
			  }
			  if( KeyBindingManager.getKeyBindingManager().isValidCommand( "down", true ) ) {
			      positionY -= offDown;
			      chaser.setTargetOffset(new Vector3f(0,positionY,0));
			  }
			  // Counts frames until startTime passes, then starts a new five-second window from
			  // zero.
			  if(startTime > System.currentTimeMillis()){
			      fps++;
			  }
			  else{
				  startTime = System.currentTimeMillis() + 5000;
				  fps = 0;
			  }
		   }
		}
	/**
	 * Creates the LWJGL display, the AWT canvas, input wiring and the implementor on the first
	 * call, and returns the same canvas afterwards.
	 */
	protected Canvas getGLCanvas()
    {
        if (glCanvas == null) {
            display = DisplaySystem.getDisplaySystem("LWJGL");
            display.registerCanvasConstructor("AWT", LWJGLAWTCanvasConstructor.class);
            // The cast works because the AWT canvas constructor is registered on the line above.
            glCanvas = (Canvas) display.createCanvas( cwidth,cheight);
            glCanvas.setSize(new Dimension(cwidth, cheight));
            ((JMECanvas) glCanvas).setUpdateInput( true );
            ((JMECanvas) glCanvas).setTargetRate(60);

            // resize the renderer along with the canvas
            glCanvas.addComponentListener(new ComponentAdapter() {

                @Override
                public void componentResized(ComponentEvent ce) {
                    doResize();
                }
            });

            // Keyboard and mouse input are live only while the canvas has focus, so typing in the
            // text fields does not trigger the preview's key bindings.
            glCanvas.addFocusListener(new FocusListener() {

                public void focusGained(FocusEvent arg0) {
                    ((AWTKeyInput)KeyInput.get()).setEnabled(true);
                    ((AWTMouseInput)MouseInput.get()).setEnabled(true);
                }

                public void focusLost(FocusEvent arg0) {
                    ((AWTKeyInput)KeyInput.get()).setEnabled(false);
                    ((AWTMouseInput)MouseInput.get()).setEnabled(false);
                }
            });

            // The AWT provider must be set before KeyInput.get(), so the returned instance is the
            // AWTKeyInput used in the casts.
            KeyInput.setProvider("AWT");
            ((AWTKeyInput)KeyInput.get()).setEnabled(false);
            // The canvas passes its AWT key events to jME's key input.
            glCanvas.addKeyListener((KeyListener)KeyInput.get());

            AWTMouseInput.setup(glCanvas, true);

            // setup our implementor
            impl = new MyImplementor(cwidth, cheight);
            // Apply the implementor to the jMECanvas
            ((JMECanvas) glCanvas).setImplementor(impl);

            // Finally for sizing issues, we push a display resize whenever we
            // are first added to the content pane.
            Callable<Void> exe = new Callable<Void>() {

                public Void call() {
                    JMEConverter.this.forceUpdateToSize();
                    ((JMECanvas) glCanvas).setTargetRate(60);
                    return null;
                }
            };
            // Runs on the render thread after the canvas is live, and triggers the first resize.
            GameTaskQueueManager.getManager().getQueue(GameTaskQueue.RENDER).enqueue(exe);
        }
        return glCanvas;
    }
    /**
     * Passes the canvas's new size to the implementor, then queues the frustum change on the
     * render thread. For example, 398x323 gives an aspect of about 1.232.
     */
    protected void doResize() {
        if (impl != null) {
            // tell our impl about the resize.
            impl.resizeCanvas(glCanvas.getWidth(), glCanvas.getHeight());

            // update the camera frustum to the new aspect ratio.
            if (impl.getRenderer().getCamera() != null) {

                Callable<Void> exe = new Callable<Void>() {

                    public Void call() {
                        impl.getRenderer().getCamera().setFrustumPerspective(
                                45.0f,
                                (float) glCanvas.getWidth()
                                / (float) glCanvas.getHeight(), 1,
                                10000);
                        return null;
                    }
                };

                // Enqueue the Callable in the update thread so it can be
                // processed safely.
                GameTaskQueueManager.getManager().getQueue(GameTaskQueue.RENDER).enqueue(exe);
            }
        }
    }

    /**
     * Forces the canvas to the current JME window size by increasing the
     * canvas's size by/- 1 pixel which should generate a resize event in AWT.
     */
    public void forceUpdateToSize() {
        // this size adjustment forces a resize event from AWT.
        glCanvas.setSize(glCanvas.getWidth(), glCanvas.getHeight() + 1);
        // Each setSize call changes the size, so AWT sends resize events and doResize runs with
        // the final, unchanged size.
        glCanvas.setSize(glCanvas.getWidth(), glCanvas.getHeight() - 1);
    }
	
	/**
	 * On a "progress" event the bar turns determinate and shows the new value on its 0 to 100
	 * scale.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
        if ("progress" == evt.getPropertyName()) {
            int progress = (Integer) evt.getNewValue();
            progressBar.setIndeterminate(false);
            progressBar.setValue(progress);
        } 
		
	}
	/**
	 * Starts a conversion. If nothing is ticked, nothing happens; otherwise the numeric fields are
	 * read, the three paths normalized, Convert disabled until the worker's done() and a new
	 * worker started.
	 */
	public void actionPerformed(ActionEvent e) {
		if(selectedFiles.isEmpty()){
			return;
		}
		// Only an empty field or the exact text "0" is replaced by 1, and the field is rewritten
		// to show the value used.
		if(scaleField.getText().isEmpty()||scaleField.getText().equals("0")){
			scale = 1.0f;
			scaleField.setText("1");
		}
		else
			scale = Float.parseFloat(scaleField.getText());
		// An empty camera field falls back to the same default shown when the tab is built.
		String text;
		text = scrollField.getText();
		if(text.isEmpty())
			scrollSpeed = 50;
		else
			scrollSpeed = Float.parseFloat(text);
		text = offUpField.getText();
		if(text.isEmpty())
			offUp = 2.0f;
		else
			offUp = Float.parseFloat(text);
		text = offDownField.getText();
		if(text.isEmpty())
			offDown = 2.0f;
		else
			offDown = Float.parseFloat(text);
		// The fields are normalized here because the worker reads the path fields rather than the
		// text boxes.
		modelImportPath = ensureDir(modelImportField.getText());
		modelExportPath = ensureDir(modelExportField.getText());
		texImportPath = ensureDir(texImportField.getText());
		progressBar.setString("Converting...");
        progressBar.setIndeterminate(true);
		convert.setEnabled(false);
		// The Task copies selectedFiles as it is created, on this thread.
		task = new Task();
		task.addPropertyChangeListener(this);
		task.execute();
	}
	/**
	 * Toggles the file's presence instead of reading the selected state. This relies on Swing
	 * firing only on real changes, so each tick adds once and each untick removes once. File
	 * equality is by path, so the path built here must match the one built at tick time.
	 */
	public void itemStateChanged(ItemEvent e) {
		JCheckBox box = (JCheckBox)e.getItemSelectable();
		File file = new File(modelImportPath+box.getName());
		if(selectedFiles.contains(file)){
			selectedFiles.remove(file);
		}
		else
			selectedFiles.add(file);
		
	}
	/**
	 * Appends the platform separator if it is missing. For example, "/models" becomes "/models/",
	 * while "/models/" is left as is.
	 */
	private String ensureDir(String path){
		if(!(path.endsWith(File.separator))){
			return path.concat(File.separator);
		}
		else
			return path;
	}
	/**
	 * Builds the format option widgets and the progress bar; scaleField and texImportField must
	 * exist before the format handler or actionPerformed use them.
	 */
	private void createOpPane(JPanel opPane){
		copyTex = new JCheckBox("Copy Textures");
		copyTex.setToolTipText("Copy textures to the model export folder");
		copyTex.setName("Copy Textures");
		copyTex.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Keeps imTex equal to the box's state after each click.
				JCheckBox tex = (JCheckBox)e.getSource();
				if(tex.isSelected())
					imTex = true;
				else
					imTex = false;
				
			}});
		importLight = new JCheckBox("Import Lights");
		importLight.setToolTipText("Import lights into the scene");
		importLight.setName("Import Lights");
		importLight.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				JCheckBox light = (JCheckBox)e.getSource();
				if(light.isSelected())
					imLight = true;
				else
					imLight = false;
				
			}});
		importTexLabel = new JLabel("Texture Import Folder:");
		scaleLabel = new JLabel("Scale");
		scaleField = new JTextField("1");
		// A larger value gives a smaller model, because doConvert divides the local scale by it.
		scaleField.setToolTipText("Larger the number, smaller the model");
		scaleField.setColumns(2);
		scaleField.setHorizontalAlignment(SwingConstants.TRAILING);
		// Starts from the texture path loaded in init.
		texImportField = new JTextField(texImportPath);
		texImportField.setToolTipText("Texture import folder");
		importTexBrowse = new JButton("Browse");
		importTexBrowse.setToolTipText("Browse for a folder");
		importTexBrowse.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int returnValue;
				returnValue = fc.showOpenDialog(panel);
				if(returnValue == JFileChooser.APPROVE_OPTION){
					File selection = fc.getSelectedFile();
					texImportField.setText(ensureDir(selection.getAbsolutePath()));
					texImportPath = texImportField.getText();
				}
			}
		});
		// The bar's range is 0 to 100, the range a SwingWorker's progress value uses.
		progressBar = new JProgressBar(0,100);

        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBar.setString("Ready for conversion");
		GroupLayout opPaneLayout = new GroupLayout(opPane);
		opPane.setLayout(opPaneLayout);
		opPaneLayout.setHorizontalGroup(
			opPaneLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(opPaneLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(opPaneLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(importLight)
						.addComponent(copyTex)
						.addComponent(importTexLabel)
						.addGroup(opPaneLayout.createSequentialGroup()
							.addComponent(texImportField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGap(6)
							.addComponent(importTexBrowse))
						.addGroup(opPaneLayout.createSequentialGroup()
							.addComponent(scaleField, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(scaleLabel)))
					.addContainerGap(50, GroupLayout.DEFAULT_SIZE))
				.addGroup(opPaneLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(progressBar))
		);
		opPaneLayout.setVerticalGroup(
			opPaneLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(opPaneLayout.createSequentialGroup()
					.addComponent(importTexLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(opPaneLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(importTexBrowse)
						.addComponent(texImportField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(opPaneLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(copyTex))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(importLight)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(opPaneLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(scaleLabel)
						.addComponent(scaleField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE))
						.addGap(25)
						.addComponent(progressBar)
					.addContainerGap(60, GroupLayout.DEFAULT_SIZE))
		);
	}
	/**
     * Writes the current import and export paths to the user.ini file.
     */
	private void writeIni(){
		// Overwrites user.ini with the three paths.
		Properties ini = new Properties();
    	try (FileOutputStream out = new FileOutputStream("user.ini")) {
    	    ini.setProperty("modelImportPath", modelImportPath);
    	    ini.setProperty("texImportPath",texImportPath);
    	    ini.setProperty("modelExportPath", modelExportPath);

    	    // Properties.store escapes backslashes, so Windows paths such as "C:\\" load back
    	    // unchanged.
    	    ini.store(out, "User File for JME Model Importer" );
    	    out.flush();
    	}
    	catch(IOException e){
    		e.printStackTrace();
    	}
    }
}
