/*
 * Checks that AsmDasm.GetInstructionSetName turns a CPU family, matched in any letter case, and a
 * sub-type index into a display name. An index outside 0 and 1 or an unlisted family gives an
 * empty string.
 */
package DrabeZo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AsmDasmTest {
	private final AsmDasm asmDasm = new AsmDasm();

	@Test
	public void instructionSetNamesByFamily() {
		assertEquals("ARM-32", asmDasm.GetInstructionSetName("arm", 0));
		assertEquals("THUMB", asmDasm.GetInstructionSetName("ARM", 1));
		assertEquals("THUMB2", asmDasm.GetInstructionSetName("ArmThumb2", 1));
		// The same family yields MIPS-32 at index 0 and a 16-bit name at index 1.
		assertEquals("MIPS-32", asmDasm.GetInstructionSetName("MICROMIPS", 0));
		assertEquals("MicroMIPS-16", asmDasm.GetInstructionSetName("micromips", 1));
		// For X86 only index 1 is checked, and it gives a bare width name.
		assertEquals("32-bit", asmDasm.GetInstructionSetName("X86", 1));
	}

	@Test
	public void instructionSetNameIsEmptyForAnythingElse() {
		assertEquals("", asmDasm.GetInstructionSetName("ARM", 2));
		assertEquals("", asmDasm.GetInstructionSetName("X86", -1));
		assertEquals("", asmDasm.GetInstructionSetName("6502", 0));
	}
}
