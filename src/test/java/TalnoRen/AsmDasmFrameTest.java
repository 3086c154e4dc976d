/*
 * Drives AsmDasmFrame through its own Swing fields: the family, sub-type and endian boxes, the
 * opcode list, the paired assembly and disassembly text fields with their buttons, and the help
 * label. The frame is built on the event dispatch thread before each test, and every window is
 * disposed after it. Disassembly writes its result into the assembly field and assembly into the
 * disassembly field. Errors appear as red HTML in the help label, and operand hints appear in
 * blue. The Help tests queue their menu clicks and poll for the resulting window under a timeout.
 */
package TalnoRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AsmDasmFrameTest {
	private AsmDasmFrame frame;

	@Before
	public void createFrame() throws Exception {
		// invokeAndWait builds the frame on the event dispatch thread and returns only once frame
		// is set.
		SwingUtilities.invokeAndWait(() -> frame = new AsmDasmFrame());
	}

	@After
	public void closeWindows() {
		// getWindows also returns the help and about windows, so no test starts with windows left
		// by another.
		for (Window window : Window.getWindows())
			window.dispose();
	}

	/** The opcode list with each run of spaces folded to one. */
	private List<String> opcodeLines() {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < frame.OpcodesListModel.size(); i++)
			lines.add(frame.OpcodesListModel.get(i).toString().replaceAll(" +", " ").trim());
		return lines;
	}

	private String disassemble(String hex) {
		// Each helper fills one field, clicks its button, and reads the other field, where the
		// frame writes the result.
		frame.TestDasmjTextField.setText(hex);
		frame.TestDasmjButton.doClick();
		return frame.TestAsmjTextField.getText();
	}

	private String assemble(String instruction) {
		frame.TestAsmjTextField.setText(instruction);
		frame.TestAsmjButton.doClick();
		return frame.TestDasmjTextField.getText();
	}

	private JMenuItem menuItem(String menu, String item) {
		// Searches the menus whose text matches for an item with matching text, and fails the test
		// with "menu > item" if there is none.
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
			if (frame.getJMenuBar().getMenu(m).getText().equals(menu))
				for (Component c : frame.getJMenuBar().getMenu(m).getMenuComponents())
					if (((JMenuItem) c).getText().equals(item))
						return (JMenuItem) c;
		throw new AssertionError(menu + " > " + item);
	}

	private static Window showingWindow(String title) throws InterruptedException {
		// Polls every 50 ms until a showing Frame or Dialog has the title; the loop has no limit,
		// so callers set a test timeout.
		while (true) {
			for (Window window : Window.getWindows())
				if (window.isShowing() && title.equals(window instanceof Frame ? ((Frame) window).getTitle()
						: window instanceof Dialog ? ((Dialog) window).getTitle() : null))
					return window;
			Thread.sleep(50);
		}
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			// Depth-first: a component of the wanted type is returned, otherwise containers are
			// searched inside, and null comes back if nothing matches.
			T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void startListsFamiliesEndiansAndFirstFamilyOpcodes() {
		assertEquals("AssemblerDisassembler", frame.getTitle());
		assertEquals(2, frame.CpuTypejComboBox.getItemCount());
		assertEquals("ARM", frame.CpuTypejComboBox.getItemAt(0));
		assertEquals("6502", frame.CpuTypejComboBox.getItemAt(1));
		assertEquals("BIG", frame.EndianjComboBox.getItemAt(0));
		assertEquals("LITTLE", frame.EndianjComboBox.getItemAt(1));
		assertEquals("ARM", frame.CpuTypejComboBox.getSelectedItem());
		assertTrue(frame.CpuSubTypejComboBox.isEnabled());
		assertEquals("ARM-32", frame.CpuSubTypejComboBox.getItemAt(0));
		assertEquals("THUMB", frame.CpuSubTypejComboBox.getItemAt(1));
		// Both opcode lists checked in this class come in alphabetical order.
		assertEquals("[ADD <Rd> <Rn> <Rm>, B <offset>, MOV <Rd> <Rm>, SUB <Rd> <Rn> <Rm>, SWI <imm>]", opcodeLines().toString());
	}

	@Test
	public void choosingFamilyWithoutSubTypesDisablesSubTypeBox() {
		// A family without sub-types empties and disables the sub-type box, yet the disassemble
		// button stays enabled.
		frame.CpuTypejComboBox.setSelectedItem("6502");
		assertFalse(frame.CpuSubTypejComboBox.isEnabled());
		assertEquals(0, frame.CpuSubTypejComboBox.getItemCount());
		assertEquals("[INX, JMP <addr>, LDA <#imm>, NOP, RTS, STA <addr>]", opcodeLines().toString());
		assertTrue(frame.TestDasmjButton.isEnabled());

		// Switching back refills the box and selects its first entry, ARM-32.
		frame.CpuTypejComboBox.setSelectedItem("ARM");
		assertTrue(frame.CpuSubTypejComboBox.isEnabled());
		assertEquals("ARM-32", frame.CpuSubTypejComboBox.getSelectedItem());
		assertEquals("MOV <Rd> <Rm>", opcodeLines().get(2));
	}

	@Test
	public void choosingSubTypeReloadsOpcodes() {
		frame.CpuSubTypejComboBox.setSelectedItem("THUMB");
		// The THUMB list replaces ARM-32's MOV with a form that takes an immediate.
		assertEquals("MOV <Rd> <#imm>", opcodeLines().get(2));
	}

	@Test
	public void disassembleShowsInstructionAndSelectsMnemonic() {
		assertEquals("MOV R1, R2", disassemble("e1a01002"));
		// Decoding also selects the list entry for the decoded mnemonic.
		assertTrue(frame.OpcodesjList.getSelectedValue().toString().startsWith("MOV "));
	}

	@Test
	public void assembleShowsOpcodeInSelectedEndian() {
		assertEquals("e1a01002", assemble("MOV R1, R2"));
		// LITTLE shows the same four bytes reversed, and disassembly reads its input in that order
		// too.
		frame.EndianjComboBox.setSelectedItem("LITTLE");
		assertEquals("0210a0e1", assemble("MOV R1, R2"));
		assertEquals("MOV R1, R2", disassemble("0210a0e1"));
	}

	@Test
	public void sixteenBitRiscOpcodesUseFourDigits() {
		frame.CpuSubTypejComboBox.setSelectedItem("THUMB");
		// A 16-bit sub-type gives four hex digits.
		assertEquals("2105", assemble("MOV R1, #0x5"));
		assertEquals("MOV R1, #0x5", disassemble("2105"));
	}

	@Test
	public void ciscOpcodesAreRowsOfBytes() {
		frame.CpuTypejComboBox.setSelectedItem("6502");
		frame.EndianjComboBox.setSelectedItem("LITTLE");
		// Bytes are space-separated with a trailing separator, hence trim. Under LITTLE the
		// address 0x1234 follows the first byte as 34 12, and decimal #10 becomes 0a.
		assertEquals("4c 34 12", assemble("JMP 0x1234").trim());
		assertEquals("JMP 0x1234", disassemble("4c 34 12"));
		assertEquals("a9 0a", assemble("LDA #10").trim());
	}

	@Test
	public void typedKeyShowsDescriptorOfFieldBeingTyped() {
		frame.TestAsmjTextField.setText("MOV R1");
		// Calling the listeners directly runs the handler at once. With Rd already typed, the
		// label describes the next operand, Rm.
		for (KeyListener listener : frame.TestAsmjTextField.getKeyListeners())
			listener.keyTyped(new KeyEvent(frame.TestAsmjTextField, KeyEvent.KEY_TYPED,
					System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ' '));
		assertEquals("<html><b><font color=blue>Rm :source register R0-R15</font></b>", frame.AsmHelpjLabel.getText());
		assertTrue(frame.OpcodesjList.getSelectedValue().toString().startsWith("MOV "));
	}

	@Test
	public void pickingInstructionStartsItInAssemblyField() {
		frame.TestDasmjTextField.setText("e1a01002");
		// Index 3 is SUB in the ARM-32 list. Picking it puts the mnemonic and a space into the
		// assembly field, clears the other field, and describes the first operand.
		frame.OpcodesjList.setSelectedIndex(3);
		assertEquals("SUB ", frame.TestAsmjTextField.getText());
		assertEquals("", frame.TestDasmjTextField.getText());
		assertEquals("<html><b><font color=blue>Rd :destination register R0-R15</font></b>", frame.AsmHelpjLabel.getText());
	}

	@Test
	public void disassembleErrorsShowInRed() {
		disassemble("zz");
		assertEquals("<html><b><font color=red>Invalid Parameter : zz</font></b>", frame.AsmHelpjLabel.getText());

		// The selection is cleared first so the final check shows that a failed decode selects
		// nothing.
		frame.OpcodesjList.clearSelection();
		assertEquals("INVALID OPCODE", disassemble("00000000"));
		assertTrue(frame.AsmHelpjLabel.getText().startsWith("<html><b><font color=red>No instruction matches"));
		assertEquals(-1, frame.OpcodesjList.getSelectedIndex());
	}

	@Test
	public void refusedInstructionShowsLibraryErrorInRed() {
		// A wrong operand count leaves the opcode field empty.
		assertEquals("", assemble("ADD R0, R1"));
		assertEquals("<html><b><font color=red>ADD takes 3 operand(s)</font></b>", frame.AsmHelpjLabel.getText());
	}

	@Test(timeout = 20000)
	public void helpContentsShowsPageAndFollowsLinks() throws Exception {
		// The click is queued with invokeLater, so the test thread stays free to poll for the
		// window.
		SwingUtilities.invokeLater(() -> menuItem("Help", "Contents").doClick());
		Window help = showingWindow("Assembler/Disassembler Help Contents");
		JEditorPane page = find((Container) help, JEditorPane.class);
		// Waiting for this text ensures the page has loaded before the link is built from its URL.
		while (!page.getDocument().getText(0, page.getDocument().getLength()).contains("Assemble"))
			Thread.sleep(50);
		// An ACTIVATED event for an anchor on the page makes the pane move to it, so getPage then
		// equals the link.
		URL link = new URL(page.getPage(), "#assemble");
		SwingUtilities.invokeAndWait(() -> page.fireHyperlinkUpdate(
				new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, link)));
		assertEquals(link, page.getPage());
	}

	@Test(timeout = 20000)
	public void helpAboutShowsVersionAndLogo() throws Exception {
		SwingUtilities.invokeLater(() -> menuItem("Help", "About").doClick());
		Window about = showingWindow("About Assember Disassembler");
		JOptionPane pane = find((Container) about, JOptionPane.class);
		// The icon is read before dispose is queued, and the checks then run against the pane and
		// icon already fetched.
		Icon logo = pane.getIcon();
		SwingUtilities.invokeLater(about::dispose);
		assertEquals("AsmDasm Version 1.0", pane.getMessage());
		assertTrue(logo.getIconWidth() > 0);
	}
}
