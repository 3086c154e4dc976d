/*
 * Builds a Swing window for choosing an instruction-set family, an optional sub-type and an endian
 * order, then turning hex opcodes into an assembly instruction, or an instruction into hex
 * opcodes, through an AsmDasm engine. Combo-box listeners push the choice into the engine with
 * SetCpu and refill a sorted list of mnemonics and their parameter fields. Each button re-applies
 * SetCpu before Disassemble or Assemble reads one text field and fills the other. Typing in the
 * instruction field runs UpdateAsmHints, which scrolls the list and shows the descriptor of the
 * parameter being entered, and picking a list entry seeds that field.
 */
package TalnoRen;

import DrabeZo.AsmDasm;

import PrisaNo.UnsignedNumber;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;
import javax.swing.text.html.HTMLEditorKit;

public class AsmDasmFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private static final String ASMDASM_VERSION   = "1.0";
	private static final String MACRAIGOR_LOGO_FILE = "MacraigorLogo.gif";
	private static final String ASMDASM_HELP_HTML_FILE="AsmDasmHelp.html";

	/**
	 * Engine shared by every handler; its most recent SetCpu call decides how Assemble,
	 * Disassemble and the field descriptors behave, and its error text is read back after those
	 * calls.
	 */
	AsmDasm AsmDasmJni;

	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileExit = new JMenuItem();
	private JMenu JMenuHelp = new JMenu();
	private JMenuItem JMenuItemHelpAbout = new JMenuItem();
	private JMenuItem JMenuItemHelpContents = new JMenuItem();
	
	JEditorPane jEditorPane;

	JPanel       AsmDasmjPanel = new JPanel();
	JLabel       ParametersjLabel = new JLabel();
	JComboBox<Object>   FieldjComboBox = new JComboBox<Object>();

	JPanel       ParametersjPanel = new JPanel();

	JLabel       CpuTypejLabel = new JLabel("Assembly Language");
	JComboBox<String>   CpuTypejComboBox = new JComboBox<String>();
	JComboBox<String>   CpuSubTypejComboBox = new JComboBox<String>();

	JLabel       EndianjLabel = new JLabel("Endian");
	JComboBox<String>   EndianjComboBox = new JComboBox<String>();

	JButton      TestDasmjButton = new JButton("DisAssemble");
	JTextField   TestDasmjTextField = new JTextField();

	JButton      TestAsmjButton = new JButton("Assemble");
	JTextField   TestAsmjTextField = new JTextField();
	JLabel       AsmHelpjLabel = new JLabel(" ");
	
	JLabel            OpcodesListjLabel = new JLabel("  Instruction      Parameter(s)");
	/**
	 * Each entry is a mnemonic padded to 15 columns followed by its parameter list; handlers split
	 * an entry at its first space to get the mnemonic back.
	 */
	DefaultListModel<Object> OpcodesListModel = new DefaultListModel<Object>();
	JList<Object>         OpcodesjList = new JList<Object>(OpcodesListModel);
	JScrollPane      OpcodesListjScrollPane = new JScrollPane(OpcodesjList);
	
	JLabel            BottomjLabel = new JLabel("          ");
	JLabel            RightSidejLabel = new JLabel("    ");
	JLabel            LeftSidejLabel = new JLabel("    ");
  
	 
	/**
	 * Endian is selected before the CPU family because the CPU listener reads the endian choice
	 * when it calls SetCpu; selecting CPU index 0 fires that listener and loads the first family's
	 * opcode table. Any exception during setup is only printed.
	 */
	public AsmDasmFrame() {
		try {
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			jbInit();
			EndianjComboBox.setSelectedIndex(0);
			CpuTypejComboBox.setSelectedIndex(0);
		}
		catch(Exception exception){
			exception.printStackTrace();
		}
	}
 
 	public static void main(String[] args) {
 		SwingUtilities.invokeLater(new Runnable(){
 			public void run(){
 				AsmDasmFrame frame = new AsmDasmFrame();
 				frame.setLocationRelativeTo(null);
 				frame.setVisible(true);
 			}
 		});
 	}

 	private void jbInit() throws Exception{
 		// Must come first, because the CPU combo box below is filled from this engine's CPU list.
 		AsmDasmJni = new AsmDasm();
 		
 		AsmDasmjPanel = (JPanel) this.getContentPane();
 		AsmDasmjPanel.setLayout(new BorderLayout());
 		this.setSize(new Dimension(625, 400));
 		this.setTitle("AssemblerDisassembler");
 		ParametersjPanel.setLayout(new GridBagLayout());
 		
 		OpcodesListjScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
 
 		jMenuFile.setText("File");

 		jMenuFileExit.setText("Exit");
 		jMenuFileExit.addActionListener(new ActionListener(){
 			public void actionPerformed(ActionEvent e){
 				System.exit(0);
 			}
 		});
 		
 		JMenuHelp.setText("Help");

 		AsmDasmjPanel.setToolTipText("");

 		// Add CPU list to CPU family combo box, leave out X86
 		for (int i=0; i < AsmDasmJni.GetCpuListCount(); i++)
 			if (! AsmDasmJni.GetCpuList(i).equalsIgnoreCase("X86"))
 				CpuTypejComboBox.addItem(AsmDasmJni.GetCpuList(i));
 		CpuTypejComboBox.setToolTipText("Select assembly language family");
 		CpuTypejComboBox.addActionListener(new ActionListener(){
 			public void actionPerformed(ActionEvent e){
 				// Clearing the items can fire the subtype listener while that box is empty, which
 				// is why that listener returns when it has no items.
 				CpuSubTypejComboBox.removeAllItems();

	 			// if no CPU subtype, disable CPU sub-type combo box
				 if (AsmDasmJni.GetInstructionSetName(CpuTypejComboBox.getSelectedItem().toString(), 0).length() > 0){
		 			CpuSubTypejComboBox.setEnabled(true); 			
					CpuSubTypejComboBox.addItem(AsmDasmJni.GetInstructionSetName(CpuTypejComboBox.getSelectedItem().toString(), 0)); 			
					CpuSubTypejComboBox.addItem(AsmDasmJni.GetInstructionSetName(CpuTypejComboBox.getSelectedItem().toString(), 1)); 			
				 }
				 else {
		 			CpuSubTypejComboBox.setEnabled(false);
					AsmDasmJni.SetCpu(CpuTypejComboBox.getSelectedItem().toString(), 
		   					0, EndianjComboBox.getSelectedItem().toString());
	 				// Opcode strings are copied out of the engine and sorted, so the list is
	 				// alphabetical and getNextMatch finds the first entry with a given prefix;
	 				// blank table slots are dropped. For example, "ADD" becomes "ADD" plus 12
	 				// spaces, one more space, then " <Rd> <Rs>" if its descriptors name Rd and Rs.
	 				OpcodesListModel.clear();
	  				if (AsmDasmJni.GetTableOpcodeCount() > 0){
	  					String[] opcodes_list = new String[AsmDasmJni.GetTableOpcodeCount()];
	  					for (int i=0; i < AsmDasmJni.GetTableOpcodeCount(); i++)
	  						opcodes_list[i] = AsmDasmJni.GetTableOpcodeString(i);
	  					Arrays.sort(opcodes_list);
	  					for (int i=0; i < AsmDasmJni.GetTableOpcodeCount(); i++)
	  						if (opcodes_list[i].trim().length() > 0)
	  							OpcodesListModel.addElement(String.format("%-15s", opcodes_list[i]) + " " +
	  									GetParameterList(opcodes_list[i]));  				
	  				}
					// Disassembly is only offered when the selected table has opcodes.
					TestDasmjButton.setEnabled(AsmDasmJni.GetTableOpcodeCount() > 0);
					AsmHelpjLabel.setText(" ");
   					}
 			}
 		});
 			 		
 		CpuSubTypejComboBox.setEnabled(false);
 		CpuSubTypejComboBox.setToolTipText("Select assembly language family sub type");
 		CpuSubTypejComboBox.addActionListener(new ActionListener(){
 			public void actionPerformed(ActionEvent e){
 	 			// The guard skips events fired while the box is empty; the selected index, 0 or 1,
 	 			// becomes the sub-type modifier passed to SetCpu.
 	 			if (CpuSubTypejComboBox.getItemCount() == 0)
 	 				return;
 	 			CpuSubTypejComboBox.setEnabled(true);
				AsmDasmJni.SetCpu(CpuTypejComboBox.getSelectedItem().toString(), 
   					CpuSubTypejComboBox.getSelectedIndex(), EndianjComboBox.getSelectedItem().toString());
 				// Same rebuild as the no-sub-type path of the CPU listener, so the two copies must
 				// change together.
 				OpcodesListModel.clear();
  				if (AsmDasmJni.GetTableOpcodeCount() > 0){
  					String[] opcodes_list = new String[AsmDasmJni.GetTableOpcodeCount()];
  					for (int i=0; i < AsmDasmJni.GetTableOpcodeCount(); i++)
  						opcodes_list[i] = AsmDasmJni.GetTableOpcodeString(i);
  					Arrays.sort(opcodes_list);
  					for (int i=0; i < AsmDasmJni.GetTableOpcodeCount(); i++)
  						if (opcodes_list[i].trim().length() > 0)
  							OpcodesListModel.addElement(String.format("%-15s", opcodes_list[i]) + " " +
  									GetParameterList(opcodes_list[i]));  				
  				}
  				AsmHelpjLabel.setText(" ");
  				TestDasmjButton.setEnabled(AsmDasmJni.GetTableOpcodeCount() > 0);
   			}
 		});

 		// No listener is attached to this box, so an endian change takes effect only when a button
 		// handler next calls SetCpu.
 		EndianjComboBox.addItem("BIG");
 		EndianjComboBox.addItem("LITTLE");
 		EndianjComboBox.setToolTipText("Select the endian format opcodes will be assembled into/disassembled from");
 		
 		TestAsmjTextField.setFont(new Font("Monospaced", Font.PLAIN, 12));
 		TestAsmjTextField.setToolTipText("Enter/View Assembly Language Instruction, Ctrl-c to Copy, Ctrl-v to Paste");
 		// The key is passed along because Swing notifies key listeners before the typed character
 		// is inserted, so the field text does not yet include it.
 		TestAsmjTextField.addKeyListener(new KeyAdapter(){
 			public void keyTyped(KeyEvent e){
 				super.keyTyped(e);
  				UpdateAsmHints(e.getKeyChar());
 			}
 		});
 		
 		
 		ParametersjLabel.setText("");
 		ParametersjLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));

 		TestDasmjButton.setToolTipText("Click to Disassemble opcode, asm instruction wlll appear in Assemble text field below");
 		TestDasmjButton.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e){
 				TestAsmjTextField.setToolTipText("Enter/View Assembly Language Instruction, Ctrl-c to Copy, Ctrl-v to Paste");
 				// Sub-type index, or 0 when the family has none.
 				int modifier = 0;
 				if (CpuSubTypejComboBox.getItemCount() == 0){// if no cpu submode use default
 					modifier = 0;
 				}
 				else
 	 				modifier = CpuSubTypejComboBox.getSelectedIndex();
 				// SetCpu is re-applied on each click so the current endian choice is in force; a
 				// false return shows the engine's error text instead of disassembling.
 				if (! AsmDasmJni.SetCpu(CpuTypejComboBox.getSelectedItem().toString(), 
	   					modifier, EndianjComboBox.getSelectedItem().toString()))
 					AsmHelpjLabel.setText(AsmDasmJni.ErrorText());
 				else if (TestDasmjTextField.getText().length() != 0){
 					Disassemble();
 					// Skip list selection when the disassembler reports a bad opcode, or when the
 					// field holds no mnemonic (bad hex leaves it as it was). Otherwise the first
 					// word of the result, the mnemonic, picks the matching list entry.
 					if (TestAsmjTextField.getText().indexOf("INVALID OPCODE") == -1){
 						// The mnemonic is the text up to the first space, or the whole text when
 						// there is none.
 						int space_index;
 						if ( (space_index = TestAsmjTextField.getText().indexOf(" ")) == -1)
 							space_index = TestAsmjTextField.getText().length();
 						String opcode = TestAsmjTextField.getText().substring(0, space_index);
 						int opcode_index;
 						// getNextMatch returns the first list entry starting with the mnemonic, or
 						// -1 when there is none.
 						if ((opcode.length() > 0) && (opcode_index = OpcodesjList.getNextMatch(opcode, 0, Position.Bias.Forward)) != -1){
 							// Scrolling first to the row one view-height below and then back to
 							// the match leaves the match at the top of the view. With 10 visible
 							// rows and a match at 30, the first call puts row 39 at the bottom, so
 							// row 30 sits at the top.
 							OpcodesjList.ensureIndexIsVisible(opcode_index + OpcodesjList.getVisibleRowCount() - 1);
 							OpcodesjList.ensureIndexIsVisible(opcode_index);
 							OpcodesjList.setSelectedIndex(opcode_index);
 						}
 					}
 				}
 			}
   		});

 		TestDasmjTextField.setToolTipText("Enter/View Disassembled Opcode, Ctrl-c to Copy, Ctrl-v to Paste");
 		TestDasmjTextField.setFont(new Font("Monospaced", Font.PLAIN, 12)); 
 		TestDasmjTextField.setText("");

 		TestAsmjButton.setToolTipText("Click to Assemble instruction, opcode(s) will appear in Disassembly text field above");
 		TestAsmjButton.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e){
 				AsmHelpjLabel.setText(" ");
 				int modifier;
 				if (CpuSubTypejComboBox.getItemCount() == 0){// if no cpu submode use default
 					modifier = 0;
 				}
 				else
 	 				modifier = CpuSubTypejComboBox.getSelectedIndex();
 				TestAsmjTextField.setToolTipText("Enter/View Assembly Language Instruction, Ctrl-c to Copy, Ctrl-v to Paste");
 				// Same re-application of SetCpu as the disassemble button; an empty instruction
 				// field does nothing.
 				if (! AsmDasmJni.SetCpu(CpuTypejComboBox.getSelectedItem().toString(), 
	   					modifier, EndianjComboBox.getSelectedItem().toString()))
 					AsmHelpjLabel.setText(AsmDasmJni.ErrorText());
 				else if (TestAsmjTextField.getText().length() != 0)
 					Assemble();
 			}
 		});

 		OpcodesListjLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));
 		OpcodesjList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 		OpcodesjList.setFont(new Font("Monospaced", Font.PLAIN, 12));
 		OpcodesjList.setSelectedIndex(0);
 		OpcodesjList.setVisibleRowCount(10);
 		OpcodesjList.setToolTipText("Click to select an instruction to Assemble");
 		// Selecting an entry seeds the instruction field with its mnemonic and a space, clears the
 		// opcode field and shows the first parameter hint.
 		OpcodesjList.addListSelectionListener(new ListSelectionListener() {
 			public void valueChanged(ListSelectionEvent e) {
 				// Intermediate events during a mouse drag and the event for a cleared selection
 				// are ignored.
 				if (! e.getValueIsAdjusting() &&
 						(OpcodesjList.getSelectedIndex() !=  -1)) {
 					String selected_opcode = (String) OpcodesjList.getSelectedValue();
 					int space_index;
 					if ((space_index = selected_opcode.indexOf(" ")) != -1){
 						selected_opcode = selected_opcode.substring(0, space_index);
 						// Because entries are padded, space_index equals the mnemonic length. A
 						// field that already holds this mnemonic followed by a space is kept, so
 						// parameters typed after it survive; for entry "ADD", "ADD R1" is kept but
 						// "ADDI R1" is replaced.
 						if (! TestAsmjTextField.getText().startsWith(selected_opcode) ||
 							(TestAsmjTextField.getText().indexOf(" ")!= space_index)){
 							TestAsmjTextField.setText(selected_opcode + " ");
 							TestDasmjTextField.setText("");
 							// Passing a space makes UpdateAsmHints count one parameter, so it
 							// shows the first field descriptor.
 							UpdateAsmHints(' ');
 						}
 					}
 				}
 			}
 		});

 		AsmHelpjLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));
 		JMenuItemHelpAbout.setText("About");
 		JMenuItemHelpAbout.addActionListener(new ActionListener(){
 			public void actionPerformed(ActionEvent e){
 				// The icon is read from a file path relative to the working directory.
 				JOptionPane.showMessageDialog (null,"AsmDasm Version " + ASMDASM_VERSION,
 						"About Assember Disassembler",JOptionPane.INFORMATION_MESSAGE,
 					                              new ImageIcon(MACRAIGOR_LOGO_FILE));
 			}
 		});	

 		JMenuHelp.setText("Help");
 		JMenuItemHelpContents.setText("Contents");
 		JMenuItemHelpContents.addActionListener(new ActionListener(){
 			public void actionPerformed(ActionEvent e){
 				// A relative "file:" URL, so the help page is looked up relative to the process's
 				// working directory.
 				String url = "file:" + ASMDASM_HELP_HTML_FILE;

 				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

 				// Each Contents click builds a new pane and window; the field is overwritten so it
 				// refers to the most recent pane, which the link listener uses.
 				jEditorPane = new JEditorPane();
 				jEditorPane.setEditable(false);
 				JScrollPane scrollPane = new JScrollPane(jEditorPane);
 				
 				HTMLEditorKit kit = new HTMLEditorKit();
 				jEditorPane.setEditorKit(kit);
 				jEditorPane.setDocument(kit.createDefaultDocument());
 				// Activated links load into the same pane; a failed load shows the link's
 				// description in an error dialog and keeps the current page.
 				jEditorPane.addHyperlinkListener(new HyperlinkListener(){
 					public void hyperlinkUpdate(HyperlinkEvent e){
 						if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	 						try {
	 							jEditorPane.setPage(e.getURL());
	 						} catch (IOException except)	{
	 							JOptionPane.showMessageDialog(jEditorPane, new String[] {"Unable to open link", e.getDescription()}, "HTML Link Error", JOptionPane.ERROR_MESSAGE);
	 						}
 						}
 					}
 				});

 				final JFrame j = new JFrame("Assembler/Disassembler Help Contents");
 				// Dispose rather than exit, so closing help leaves the main window running, while
 				// closing the main window ends the program.
 				j.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
 				j.getContentPane().add(scrollPane, BorderLayout.CENTER);
 				try {
 					jEditorPane.setPage(url);
 					// The window is sized and shown only after the page loads; on a 1920 by 1080
 					// screen it is 1440 by 810. If the load fails, an error dialog names the URL
 					// and no window appears.
 					j.setSize(new Dimension(3*screenSize.width/4, 3*screenSize.height/4));
 					j.setLocationRelativeTo(null);
 					j.setVisible(true);
 				} catch (IOException except){
 					JOptionPane.showMessageDialog(jEditorPane, new String[] {"Unable to open file", url}, "File Open Error", JOptionPane.ERROR_MESSAGE);
 				}
 			}
 		});	
 		
 		jMenuBar1.add(jMenuFile);
 		jMenuFile.add(jMenuFileExit);
 		jMenuBar1.add(JMenuHelp);
 		JMenuHelp.add(JMenuItemHelpAbout);
 		JMenuHelp.add(JMenuItemHelpContents);
 		this.setJMenuBar(jMenuBar1);
 		
  		// Row 0 holds the family label, family, sub-type and endian choosers; rows 1 and 2 pair
  		// each button with a text field spanning columns 1 to 4; row 3 is the hint line and row 4
  		// the list heading.
  		ParametersjPanel.add(CpuTypejLabel,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
 		ParametersjPanel.add(CpuTypejComboBox,  new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
 		ParametersjPanel.add(CpuSubTypejComboBox,  new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
 		ParametersjPanel.add(EndianjLabel, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(5, 50, 5, 5), 0, 0));
 		ParametersjPanel.add(EndianjComboBox, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));

 		ParametersjPanel.add(TestDasmjButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
 		ParametersjPanel.add(TestDasmjTextField, new GridBagConstraints(1, 1, 4, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
 		ParametersjPanel.add(TestAsmjButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
 		ParametersjPanel.add(TestAsmjTextField, new GridBagConstraints(1, 2, 4, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
 	 	ParametersjPanel.add(AsmHelpjLabel, new GridBagConstraints(1, 3, 4, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));

 		ParametersjPanel.add(OpcodesListjLabel, new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0,0, 5, 10), 0, 0));
 		
 		// The parameter grid goes on top and the opcode list fills the center; the blank labels on
 		// the other three sides act as padding.
 		AsmDasmjPanel.add(ParametersjPanel, BorderLayout.NORTH);
 		AsmDasmjPanel.add(OpcodesListjScrollPane, BorderLayout.CENTER);
 		AsmDasmjPanel.add(BottomjLabel, BorderLayout.SOUTH);
 		AsmDasmjPanel.add(RightSidejLabel, BorderLayout.EAST);
 		AsmDasmjPanel.add(LeftSidejLabel, BorderLayout.WEST);
 	}

 	/**
 	 * Converts the space-separated hex in the opcode field into bytes and writes the engine's
 	 * disassembly into the instruction field; SetCpu must already have run, which the button
 	 * handler does first.
 	 */
 	public void Disassemble(){
 		int opcode_count = 0;
 		// Holds up to ten bytes; the word-oriented path fills at most four.
 		byte opcodes[] = new byte[10];
 		StringReader ParameterStream = new StringReader(TestDasmjTextField.getText());
 		StreamTokenizer ParameterTokens = new StreamTokenizer(ParameterStream);
 	  		
 		// resetSyntax makes every character ordinary, so only runs of letters and digits form
 		// words, and any other character except space comes back as a single-character token.
 		ParameterTokens.resetSyntax();
 		ParameterTokens.whitespaceChars(' ' , ' '); // spaces separate opcodes
 		ParameterTokens.wordChars('0' , '9');  // parameter could be hex
 		ParameterTokens.wordChars('a' , 'z');  // parameter could contain lower case
 		ParameterTokens.wordChars('A' , 'Z');  // parameter could contain upper case

 		try {
 	 		// if CISC or X86 we need to treat each byte as an opcode for disassembly
 	 		if ( (AsmDasmJni.CpuType() == AsmDasmJni.CISC_CPU) ||
 					(AsmDasmJni.CpuType() == AsmDasmJni.X86_CPU) ){
 	 			ParameterTokens.nextToken();
 	 			opcode_count = 0;
 	 			while (ParameterTokens.ttype != StreamTokenizer.TT_EOF){
					opcodes[opcode_count] = UnsignedNumber.HexStringToByte(ParameterTokens.sval); 
					ParameterTokens.nextToken();
					opcode_count++;
 	 			}
 			}
 	 		// must be a RISC machine, try to disassemble
 	 		else {
 	 			// get opcodes to disassemble	
 	 			ParameterTokens.nextToken();
 	 			// Only the first token is used. Four hex digits are read as a 16-bit value stored
 	 			// in two bytes, and any other length as a 32-bit value in four bytes, so "1234"
 	 			// gives count 2 and "12345678" gives 4.
 	 			if (ParameterTokens.sval.length() == 4){
 	 				// Assemble passes the same false flag when turning bytes back into a number,
 	 				// so both directions use one byte order.
 	 				UnsignedNumber.ShortToByteArray(UnsignedNumber.HexStringToShort(ParameterTokens.sval), opcodes, 0, false);
 	 				opcode_count = 2;
 	 			}
 	 			else {
 	 				UnsignedNumber.IntToByteArray(UnsignedNumber.HexStringToInt(ParameterTokens.sval), opcodes, 0, false);
 	 				opcode_count = 4;
 	 			}
 			}
 	 		
 	 		// The engine's error text is checked after the call and, when present, shown in red on
 	 		// the hint line.
 	 		TestAsmjTextField.setText(AsmDasmJni.Disassemble(opcode_count, opcodes));
 	 		if (AsmDasmJni.ErrorText().length() > 0)
 	 			AsmHelpjLabel.setText("<html><b><font color=red>" + AsmDasmJni.ErrorText() + "</font></b>");
 		}
 		catch (IOException except){
 			AsmHelpjLabel.setText(except.getMessage());
 		}
 		catch (NumberFormatException except){
 			AsmHelpjLabel.setText("<html><b><font color=red>Invalid Parameter : " + except.getMessage() + "</font></b>");
 		}
 		System.gc();
 	}

 	/**
 	 * Sends the instruction text to the engine, which writes up to 20 bytes into opcode_bytes and
 	 * returns their count, then shows them in the opcode field in the form Disassemble reads back.
 	 */
 	public void Assemble(){
 	  	byte opcode_bytes[]=new byte[20];
  		try{
 			int opcode_count;
 			// ZeroFill is a class-wide UnsignedNumber setting; it is on only while the hex strings
 			// are formed, and it is turned off again on both the normal and the
 			// NumberFormatException path.
 			UnsignedNumber.ZeroFill(true);
 			// A count of 0 means the engine rejected the instruction; its error text goes to the
 			// hint line and the opcode field keeps its old text.
 			if ((opcode_count = AsmDasmJni.Assemble(TestAsmjTextField.getText(), opcode_bytes)) == 0){
 	 			AsmHelpjLabel.setText("<html><b><font color=red>" + AsmDasmJni.ErrorText() + "</font></b>");
 			}
 	 		// if CISC or X86 show each opcode as a byte
 			else if ((AsmDasmJni.CpuType() == AsmDasmJni.CISC_CPU) || 
 					(AsmDasmJni.CpuType() == AsmDasmJni.X86_CPU)){
 				// Byte-oriented families show the bytes separated by spaces, the form the byte
 				// path of Disassemble tokenizes.
 				TestDasmjTextField.setText(UnsignedNumber.ByteArrayToHexRow(opcode_bytes, 0, opcode_count, " "));
 			}
 	 		// otherwise show the opcode as a short or an int depending on its size
 			else {
 				// A 2-byte result is shown as one 16-bit value; anything else is shown as a 32-bit
 				// value read from the first four bytes, matching the two word sizes Disassemble
 				// accepts.
 				if (opcode_count == 2)
 					TestDasmjTextField.setText(UnsignedNumber.ShortToHexString(UnsignedNumber.ByteArrayToShort(opcode_bytes, 0, false)));
 				else
 					TestDasmjTextField.setText(UnsignedNumber.IntToHexString(UnsignedNumber.ByteArrayToInt(opcode_bytes, 0, false)));
 			}
 			UnsignedNumber.ZeroFill(false);
 		}
 		catch (NumberFormatException except){
 			AsmHelpjLabel.setText("<html><b><font color=red>Invalid Parameter : " + except.getMessage() + "</font></b>");
 			UnsignedNumber.ZeroFill(false);
 		}
 	}

 	/**
 	 * Asks the engine for field descriptors 1, 2 and so on until it returns an empty string;
 	 * descriptors without a colon add nothing to the result.
 	 */
 	private String GetParameterList(String opcode){
 		String parameter_list = new String("");
 		
 		for (int field = 1; AsmDasmJni.GetFieldDescriptor(opcode, field).length() > 0; field++){
 			String parameter = AsmDasmJni.GetFieldDescriptor(opcode, field);
 			int colon_index;
			if ((colon_index = parameter.indexOf(":")) != -1){
				// The name is the text before the colon minus its last character; for example, "Rd
				// :register" has its colon at 3 and gives " <Rd>".
				parameter_list = parameter_list.concat(" <" +parameter.substring(0, colon_index -1) + ">");
			}
 		}
 		
 		return parameter_list;
 	}
 
 	/**
 	 * Runs for each typed key, and on list selection with a space; it builds the hint from the
 	 * field text with that key appended.
 	 */
 	public void UpdateAsmHints(Character last_user_key){
 		int opcode_index = 0;
 				
		AsmHelpjLabel.setText("");
 		// Nothing is shown when the field is empty and the key is not a letter or digit, as with a
 		// leading space.
 		if ((TestAsmjTextField.getText().length() > 0) ||
 				Character.isLetterOrDigit(last_user_key)){
 			try{
 				StringReader UserCommandStream = new StringReader(
 						new String(TestAsmjTextField.getText() + last_user_key.toString()));
 				StreamTokenizer UserCommandTokens = new StreamTokenizer(UserCommandStream);

 				// Set up like the tokenizer in Disassemble, but with backspace (8) and tab (9) as
 				// separators and many symbols counted as word characters, so an operand such as
 				// "#$10" or "[R1+4]" stays one token.
 				UserCommandTokens.resetSyntax();
 				UserCommandTokens.whitespaceChars(' ' , ' ');  // spaces separate instruction and parameters
 				UserCommandTokens.whitespaceChars(8 , 8);
 				UserCommandTokens.whitespaceChars(9 , 9);
 				UserCommandTokens.wordChars('0' , '9');  // parameter could be hex
 				UserCommandTokens.wordChars('a' , 'z');  // parameter could contain lower case
 				UserCommandTokens.wordChars('A' , 'Z');  // parameter could contain upper case
 				UserCommandTokens.wordChars('$' , '$');
 				UserCommandTokens.wordChars('=' , '=');
 				UserCommandTokens.wordChars('\\' , '\\');
 				UserCommandTokens.wordChars('/' , '/');
 				UserCommandTokens.wordChars(':' , ':');
 				UserCommandTokens.wordChars('.' , '.');

 				UserCommandTokens.wordChars('-' , '-');  // parameter could contain a simple math expression
 				UserCommandTokens.wordChars('+' , '+');
 				UserCommandTokens.wordChars('^' , '^');
 				UserCommandTokens.wordChars('(' , '(');
 				UserCommandTokens.wordChars(')' , ')');

 				UserCommandTokens.wordChars('#' , '#');
 				UserCommandTokens.wordChars('$' , '$');
 				UserCommandTokens.wordChars('[' , ']');
 				UserCommandTokens.wordChars('!' , '!');
 				UserCommandTokens.wordChars('{' , '{');
 				UserCommandTokens.wordChars('}' , '}');
 				UserCommandTokens.wordChars('>' , '>');
 				UserCommandTokens.wordChars('<' , '<');
 				UserCommandTokens.wordChars('*' , '*');

 				UserCommandTokens.nextToken();

 				String asm_instruction = UserCommandTokens.sval;
 				// While typing, the list scrolls to the first entry starting with the partial
 				// mnemonic, placed near the top as the disassemble button does.
 				if ((asm_instruction.length() > 0) && (OpcodesListModel.getSize() > 0)){
 					opcode_index = OpcodesjList.getNextMatch(asm_instruction, 0, Position.Bias.Forward);
 					OpcodesjList.ensureIndexIsVisible(opcode_index + OpcodesjList.getVisibleRowCount());
 					OpcodesjList.ensureIndexIsVisible(opcode_index);
 				}
 				
 				// The remaining tokens are counted as parameters already entered.
 				int parameter_count = 0;
 				while (UserCommandTokens.nextToken() != StreamTokenizer.TT_EOF)
 					parameter_count ++;

 				// A typed space means the next parameter is being started, so the count is
 				// advanced and the matched entry is selected. For example, "ADD R1" plus a space
 				// gives count 2, while typing "R" after "ADD " gives count 1.
 				if (last_user_key.equals(' ')){ 		
 					parameter_count++;
 	 				OpcodesjList.setSelectedIndex(opcode_index);
 				}
 				
 				// The engine's descriptor for that field number is shown in blue as the hint.
 				if ((asm_instruction.length() > 0) && (parameter_count >= 1)){
 					AsmHelpjLabel.setText("<html><b><font color=blue>" +
 							 AsmDasmJni.GetFieldDescriptor(asm_instruction, parameter_count) + 
 							"</font></b>");
 					TestAsmjTextField.setToolTipText("Enter parameter fields (shown in blue below) then click Assemble");
 				}
			} catch (IOException err){
			 	AsmHelpjLabel.setText("<b><font color=red>Invalid Parameter : " + err.getMessage() + "<\font>,<b>");
			}
 		}
 		
 	}
}
