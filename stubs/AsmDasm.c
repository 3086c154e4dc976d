/*
 * Stand-in for the native assembler/disassembler library that DrabeZo.AsmDasm loads by JNI.
 * It is not the real library: it knows two CPU families from small tables, and encodes and
 * decodes them for real.
 *   ARM (RISC): ARM-32 (4-byte) and THUMB (2-byte) sets, each with ADD, SUB, MOV, B and SWI.
 *   6502 (CISC): NOP, INX, RTS, LDA #imm, STA addr and JMP addr, 1 to 3 bytes.
 * Operands are separated by commas and/or spaces: a register is R and its number, an immediate
 * is # and a number, an offset or address is a number; numbers are 0x... hex, else decimal.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>

#define RISC_CPU 0
#define CISC_CPU 1

typedef struct {
   const char *name;
   char kind;        /* 'R' register, '#' immediate, 'N' offset or address */
   int shift;        /* RISC: bit position in the word; CISC: the operand follows the opcode byte */
   int width;        /* bits */
   const char *text;
} Field;

typedef struct {
   const char *mnemonic;
   unsigned long bits;  /* the encoding with its operand fields zero */
   int size;            /* bytes */
   int count;           /* operands */
   Field field[3];
} Entry;

typedef struct {
   const Entry *table;
   int count;
} Set;

typedef struct {
   const char *name;
   int type;
   int sets;
   Set set[2];
} Cpu;

#define ARM_REG(n, s, t) { n, 'R', s, 4, t " register R0-R15" }
#define THUMB_REG(n, s, t) { n, 'R', s, 3, t " register R0-R7" }

static const Entry arm32[] = {
   { "ADD", 0xE0800000, 4, 3, { ARM_REG("Rd", 12, "destination"), ARM_REG("Rn", 16, "first operand"), ARM_REG("Rm", 0, "second operand") } },
   { "SUB", 0xE0400000, 4, 3, { ARM_REG("Rd", 12, "destination"), ARM_REG("Rn", 16, "first operand"), ARM_REG("Rm", 0, "second operand") } },
   { "MOV", 0xE1A00000, 4, 2, { ARM_REG("Rd", 12, "destination"), ARM_REG("Rm", 0, "source") } },
   { "B",   0xEA000000, 4, 1, { { "offset", 'N', 0, 24, "24-bit branch offset" } } },
   { "SWI", 0xEF000000, 4, 1, { { "imm", 'N', 0, 24, "24-bit software interrupt number" } } },
};

static const Entry thumb[] = {
   { "ADD", 0x1800, 2, 3, { THUMB_REG("Rd", 0, "destination"), THUMB_REG("Rn", 3, "first operand"), THUMB_REG("Rm", 6, "second operand") } },
   { "SUB", 0x1A00, 2, 3, { THUMB_REG("Rd", 0, "destination"), THUMB_REG("Rn", 3, "first operand"), THUMB_REG("Rm", 6, "second operand") } },
   { "MOV", 0x2000, 2, 2, { THUMB_REG("Rd", 8, "destination"), { "#imm", '#', 0, 8, "8-bit immediate value" } } },
   { "B",   0xE000, 2, 1, { { "offset", 'N', 0, 11, "11-bit branch offset" } } },
   { "SWI", 0xDF00, 2, 1, { { "imm", 'N', 0, 8, "8-bit software interrupt number" } } },
};

static const Entry m6502[] = {
   { "NOP", 0xEA, 1, 0, { { 0 } } },
   { "INX", 0xE8, 1, 0, { { 0 } } },
   { "RTS", 0x60, 1, 0, { { 0 } } },
   { "LDA", 0xA9, 2, 1, { { "#imm", '#', 0, 8, "8-bit immediate value" } } },
   { "STA", 0x8D, 3, 1, { { "addr", 'N', 0, 16, "16-bit address" } } },
   { "JMP", 0x4C, 3, 1, { { "addr", 'N', 0, 16, "16-bit address" } } },
};

static const Cpu cpus[] = {
   { "ARM", RISC_CPU, 2, { { arm32, 5 }, { thumb, 5 } } },
   { "6502", CISC_CPU, 1, { { m6502, 6 } } },
};

#define CPU_COUNT ((int) (sizeof(cpus) / sizeof(cpus[0])))

static int cpu = 0;
static int set = 0;
static int big_endian = 1;
static char error_text[256] = "";

static const Set *CurrentSet(void)
{
   return &cpus[cpu].set[set];
}

static int FindCpu(const char *name)
{
   int i;
   for (i = 0; i < CPU_COUNT; i++)
      if (strcasecmp(cpus[i].name, name) == 0)
         return i;
   return -1;
}

static const Entry *FindEntry(const char *mnemonic)
{
   const Set *s = CurrentSet();
   int i;
   for (i = 0; i < s->count; i++)
      if (strcasecmp(s->table[i].mnemonic, mnemonic) == 0)
         return &s->table[i];
   return NULL;
}

/* Writes the low n bytes of value in the current endian. */
static void PutBytes(unsigned char *bytes, unsigned long value, int n)
{
   int i;
   for (i = 0; i < n; i++)
      bytes[big_endian ? i : n - 1 - i] = (unsigned char) (value >> (8 * (n - 1 - i)));
}

static unsigned long GetBytes(const unsigned char *bytes, int n)
{
   unsigned long value = 0;
   int i;
   for (i = 0; i < n; i++)
      value = (value << 8) | bytes[big_endian ? i : n - 1 - i];
   return value;
}

/* A number is 0x... hex, else decimal, and takes the whole text. */
static int ParseNumber(const char *text, unsigned long *value)
{
   int base = 10;
   char *end;
   if (text[0] == '0' && (text[1] == 'x' || text[1] == 'X')) {
      base = 16;
      text += 2;
   }
   if (!isxdigit((unsigned char) text[0]))
      return 0;
   *value = strtoul(text, &end, base);
   return *end == '\0';
}

static jstring NewString(JNIEnv *env, const char *text)
{
   return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_DrabeZo_AsmDasm_GetCpuList(JNIEnv *env, jobject self, jint i)
{
   error_text[0] = '\0';
   return NewString(env, (i >= 0 && i < CPU_COUNT) ? cpus[i].name : "");
}

JNIEXPORT jint JNICALL Java_DrabeZo_AsmDasm_GetCpuListCount(JNIEnv *env, jobject self)
{
   error_text[0] = '\0';
   return CPU_COUNT;
}

JNIEXPORT jboolean JNICALL Java_DrabeZo_AsmDasm_MultipleInstructionSets(JNIEnv *env, jobject self, jstring cpuType)
{
   const char *name = (*env)->GetStringUTFChars(env, cpuType, NULL);
   int i = FindCpu(name);
   (*env)->ReleaseStringUTFChars(env, cpuType, name);
   error_text[0] = '\0';
   return i >= 0 && cpus[i].sets > 1;
}

JNIEXPORT jboolean JNICALL Java_DrabeZo_AsmDasm_SetCpu(JNIEnv *env, jobject self, jstring cpuName, jint instructionSet, jstring endian)
{
   const char *name = (*env)->GetStringUTFChars(env, cpuName, NULL);
   const char *endian_text = (*env)->GetStringUTFChars(env, endian, NULL);
   int i = FindCpu(name);
   error_text[0] = '\0';
   if (i < 0)
      snprintf(error_text, sizeof(error_text), "Unknown CPU %s", name);
   else if (instructionSet < 0 || instructionSet >= cpus[i].sets)
      snprintf(error_text, sizeof(error_text), "CPU %s has no instruction set %d", cpus[i].name, (int) instructionSet);
   else if (strcasecmp(endian_text, "BIG") != 0 && strcasecmp(endian_text, "LITTLE") != 0)
      snprintf(error_text, sizeof(error_text), "Unknown endian %s", endian_text);
   else {
      cpu = i;
      set = instructionSet;
      big_endian = strcasecmp(endian_text, "BIG") == 0;
   }
   (*env)->ReleaseStringUTFChars(env, cpuName, name);
   (*env)->ReleaseStringUTFChars(env, endian, endian_text);
   return error_text[0] == '\0';
}

JNIEXPORT jint JNICALL Java_DrabeZo_AsmDasm_CpuType(JNIEnv *env, jobject self)
{
   error_text[0] = '\0';
   return cpus[cpu].type;
}

static int Smallest(void)
{
   const Set *s = CurrentSet();
   int i, smallest = s->table[0].size;
   for (i = 1; i < s->count; i++)
      if (s->table[i].size < smallest)
         smallest = s->table[i].size;
   return smallest;
}

JNIEXPORT jint JNICALL Java_DrabeZo_AsmDasm_SmallestOpcodeSize(JNIEnv *env, jobject self)
{
   error_text[0] = '\0';
   return Smallest();
}

JNIEXPORT jstring JNICALL Java_DrabeZo_AsmDasm_Disassemble(JNIEnv *env, jobject self, jint byteCount, jbyteArray bytes)
{
   const Set *s = CurrentSet();
   int risc = cpus[cpu].type == RISC_CPU;
   unsigned char opcode[8];
   char text[128];
   int n = byteCount, i, k;
   if (n > (int) sizeof(opcode))
      n = sizeof(opcode);
   if (n > (*env)->GetArrayLength(env, bytes))
      n = (*env)->GetArrayLength(env, bytes);
   if (n < 0)
      n = 0;
   (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) opcode);
   error_text[0] = '\0';
   for (i = 0; i < s->count; i++) {
      const Entry *e = &s->table[i];
      /* A RISC word holds the fixed bits and the fields; a CISC opcode is its first byte. */
      int first = risc ? e->size : 1;
      unsigned long fixed = (1UL << (8 * first)) - 1, word;
      if (n < first)
         continue;
      word = GetBytes(opcode, first);
      if (risc)
         for (k = 0; k < e->count; k++)
            fixed &= ~(((1UL << e->field[k].width) - 1) << e->field[k].shift);
      if ((word & fixed) != e->bits)
         continue;
      if (n < e->size) {
         snprintf(error_text, sizeof(error_text), "%s needs %d bytes, %d given", e->mnemonic, e->size, n);
         return NewString(env, "INVALID OPCODE");
      }
      strcpy(text, e->mnemonic);
      for (k = 0; k < e->count; k++) {
         const Field *f = &e->field[k];
         unsigned long value = risc ? (word >> f->shift) & ((1UL << f->width) - 1)
                                    : GetBytes(opcode + 1, f->width / 8);
         snprintf(text + strlen(text), sizeof(text) - strlen(text),
                  f->kind == 'R' ? "%sR%lu" : f->kind == '#' ? "%s#0x%lx" : "%s0x%lx", k ? ", " : " ", value);
      }
      return NewString(env, text);
   }
   if (n < Smallest())
      snprintf(error_text, sizeof(error_text), "%d bytes given, an instruction needs at least %d", n, Smallest());
   else
      snprintf(error_text, sizeof(error_text), "No instruction matches 0x%0*lx",
               2 * (risc ? s->table[0].size : 1), GetBytes(opcode, risc ? s->table[0].size : 1));
   return NewString(env, "INVALID OPCODE");
}

/* Puts the opcode (a RISC entry's whole word) in front of any CISC operand already in opcode,
   and copies the instruction into the caller's array. */
static jint PutOpcode(JNIEnv *env, const Entry *e, unsigned long word, unsigned char *opcode, jbyteArray bytes)
{
   if (cpus[cpu].type == RISC_CPU)
      PutBytes(opcode, word, e->size);
   else
      opcode[0] = (unsigned char) e->bits;
   (*env)->SetByteArrayRegion(env, bytes, 0, e->size, (jbyte *) opcode);
   return e->size;
}

JNIEXPORT jint JNICALL Java_DrabeZo_AsmDasm_Assemble(JNIEnv *env, jobject self, jstring ascii, jbyteArray bytes)
{
   const char *instruction = (*env)->GetStringUTFChars(env, ascii, NULL);
   char text[256], *token[6];
   const Entry *e = NULL;
   unsigned char opcode[8];
   unsigned long word, value;
   int count = 0, k, size = 0;
   snprintf(text, sizeof(text), "%s", instruction);
   (*env)->ReleaseStringUTFChars(env, ascii, instruction);
   error_text[0] = '\0';
   /* Five tokens are enough to tell that an instruction has too many operands. */
   for (token[0] = strtok(text, " ,\t"); token[count] != NULL && count < 5; token[count] = strtok(NULL, " ,\t"))
      count++;
   if (count == 0 || (e = FindEntry(token[0])) == NULL)
      snprintf(error_text, sizeof(error_text), "Unknown instruction %s", count ? token[0] : "");
   else if (count - 1 != e->count)
      snprintf(error_text, sizeof(error_text), "%s takes %d operand(s)", e->mnemonic, e->count);
   else {
      word = e->bits;
      for (k = 0; k < e->count && error_text[0] == '\0'; k++) {
         const Field *f = &e->field[k];
         const char *operand = token[k + 1];
         if (f->kind == 'R' ? (toupper((unsigned char) operand[0]) != 'R' || !ParseNumber(operand + 1, &value))
             : f->kind == '#' ? (operand[0] != '#' || !ParseNumber(operand + 1, &value))
             : !ParseNumber(operand, &value))
            snprintf(error_text, sizeof(error_text), "%s: %s is not %s %s", e->mnemonic, operand,
                     f->kind == 'R' ? "a register" : f->kind == '#' ? "an immediate" : "a number", f->name);
         else if (value >> f->width)
            snprintf(error_text, sizeof(error_text), "%s: %s does not fit %s (%d bits)", e->mnemonic, operand, f->name, f->width);
         else if (cpus[cpu].type == RISC_CPU)
            word |= value << f->shift;
         else
            PutBytes(opcode + 1, value, f->width / 8);
      }
      if (error_text[0] == '\0')
         size = PutOpcode(env, e, word, opcode, bytes);
   }
   return size;
}

JNIEXPORT jstring JNICALL Java_DrabeZo_AsmDasm_GetFieldDescriptor(JNIEnv *env, jobject self, jstring instructionAscii, jint field)
{
   const char *mnemonic = (*env)->GetStringUTFChars(env, instructionAscii, NULL);
   const Entry *e = FindEntry(mnemonic);
   char text[128] = "";
   (*env)->ReleaseStringUTFChars(env, instructionAscii, mnemonic);
   if (e != NULL && field >= 1 && field <= e->count)
      snprintf(text, sizeof(text), "%s :%s", e->field[field - 1].name, e->field[field - 1].text);
   error_text[0] = '\0';
   return NewString(env, text);
}

JNIEXPORT jint JNICALL Java_DrabeZo_AsmDasm_GetTableOpcodeCount(JNIEnv *env, jobject self)
{
   error_text[0] = '\0';
   return CurrentSet()->count;
}

JNIEXPORT jstring JNICALL Java_DrabeZo_AsmDasm_GetTableOpcodeString(JNIEnv *env, jobject self, jint i)
{
   error_text[0] = '\0';
   return NewString(env, (i >= 0 && i < CurrentSet()->count) ? CurrentSet()->table[i].mnemonic : "");
}

JNIEXPORT jint JNICALL Java_DrabeZo_AsmDasm_GetTableOpcode(JNIEnv *env, jobject self, jint i, jbyteArray opcode)
{
   unsigned char bytes[8] = { 0 };
   error_text[0] = '\0';
   if (i < 0 || i >= CurrentSet()->count)
      return 0;
   return PutOpcode(env, &CurrentSet()->table[i], CurrentSet()->table[i].bits, bytes, opcode);
}

JNIEXPORT jstring JNICALL Java_DrabeZo_AsmDasm_ErrorText(JNIEnv *env, jobject self)
{
   return NewString(env, error_text);
}
