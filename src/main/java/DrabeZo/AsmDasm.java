/*
 * Exposes a native assembler/disassembler library to Java, declaring its entry points as native
 * methods that are bound when the class loads. Callers choose a CPU, then convert between
 * instruction text and opcode bytes, with an error-text query alongside. One method is plain Java:
 * it maps a CPU name and an instruction-set index to a display label.
 */
package DrabeZo;

public class AsmDasm
{
   static {
         // Runs once at class initialization; if the library cannot be found, loading this class
         // fails with UnsatisfiedLinkError and no native method here can be called.
         System.loadLibrary( "MacraigorAsmDasm" );
   }


   /**
    * Instance fields rather than static constants, so each object holds its own copy;
    * MAX_OPCODE_TYPE is one past the last kind, that is, their count.
    */
   public	int RISC_CPU 			= 0;	// cpuType
   public	int CISC_CPU 			= 1;	// cpuType
   public	int	X86_CPU    			= 2;	// cpuType
   public   int MAX_OPCODE_TYPE  	= 3;	// cpuType


   public native String GetCpuList(int i);
   public native int GetCpuListCount();

   public native boolean MultipleInstructionSets(String cpuType);

   /**
    * Names are matched case-insensitively, so ("arm", 1) returns "THUMB"; an unknown CPU or an
    * index other than 0 or 1 falls through to the empty string.
    */
   public String GetInstructionSetName(String cpuType, int instructionSet)
   {
      String rtn_isn = new String("");
      // test for ARM CPU family //
      if (cpuType.equalsIgnoreCase("ARM")) {
         if (instructionSet == 0) {
            rtn_isn = new String("ARM-32");
         } else if (instructionSet == 1){
            rtn_isn = new String("THUMB");
         }
      }
      else if (cpuType.equalsIgnoreCase("ARMTHUMB2")) {
         if (instructionSet == 0) {
            rtn_isn = new String("ARM-32");
         } else if (instructionSet == 1) {
            rtn_isn = new String("THUMB2");
         }
      }

      // test for MIPS CPU family //
      else if (cpuType.equalsIgnoreCase("MICROMIPS")) {
         if (instructionSet == 0) {
            rtn_isn = new String("MIPS-32");
         }
         else if (instructionSet == 1){
            rtn_isn = new String("MicroMIPS-16");
         }
      }

      // test for x86 CPU family //
      else if (cpuType.equalsIgnoreCase("X86")) {
         if (instructionSet == 0) {
            rtn_isn = new String("16-bit");
         } else if (instructionSet == 1){
            rtn_isn = new String("32-bit");
         }
      }

      return rtn_isn;
   }



   public native boolean SetCpu(String cpuName, int instructionSet, String endian);
   public native int CpuType();

   public native int SmallestOpcodeSize();
   public native String Disassemble(int byteCount, byte[] bytes);
   public native int Assemble(String ascii, byte[] bytes);
   public native String GetFieldDescriptor(String instructionAscii, int field);

	public native int GetTableOpcodeCount(); //number of opcodes in table
	public native String GetTableOpcodeString(int i); //return opcode i, ascii rep
	/**
	 * The array must be large enough for the opcode's bytes, since the return value reports how
	 * many were written.
	 */
	public native int GetTableOpcode(int i, byte[] opcode); //fill array with opcode i hex rep, return number bytes filled

	public native String ErrorText();

}
