package com.elnetec.advisor.plugin.bytecode;

import java.util.ArrayList;
import java.util.List;

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.Code;
import org.apache.bcel.classfile.CodeException;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LineNumberTable;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.BranchInstruction;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.ReturnInstruction;
import org.apache.bcel.util.ByteSequence;

/**
 * Walks the instructions of one method. Each scanMethod call moves on to the next instruction
 * whose opcode is in the given list; the getters then describe that found instruction: its
 * operands, its neighbours, its source line and the blocks it lies in (synchronized, loop, try,
 * catch, finally). The blocks are worked out from the exception table and the branches.
 */
class MethodByteCodeScanner {
	private Method itsMethod;
	private byte[] itsCode;
	/** pc of every instruction, in code order */
	private int[] itsPcs;
	/** index of the instruction where the next scan starts */
	private int itsNext = 0;
	/** index of the found instruction */
	private int itsFound = -1;
	private ConstantPoolGen itsCpg;
	/** how many words dup, dup_x1, dup_x2, dup2, dup2_x1 and dup2_x2 take off the stack */
	private static final int[] DUP_DEPTHS = {1, 2, 3, 2, 3, 4};

	/** pc ranges [start, end) of each kind of block */
	private List itsSyncRanges = new ArrayList();
	private List itsCatchProtectedRanges = new ArrayList();
	private List itsFinallyProtectedRanges = new ArrayList();
	private List itsCatchBlocks = new ArrayList();
	private List itsFinallyBlocks = new ArrayList();
	private List itsDuplicateFinallyBlocks = new ArrayList();
	private List itsLoops = new ArrayList();

	MethodByteCodeScanner(Method _method) {
		itsMethod = _method;
		Code code = _method.getCode();
		itsCode = (code == null) ? new byte[0] : code.getCode();
		List pcs = new ArrayList();
		for (int pc = 0; pc < itsCode.length; pc += instructionLength(pc)) {
			pcs.add(new Integer(pc));
		}
		itsPcs = new int[pcs.size()];
		for (int i = 0; i < itsPcs.length; i++) {
			itsPcs[i] = ((Integer) pcs.get(i)).intValue();
		}
		if (code != null) {
			findTryBlocks(code.getExceptionTable());
		}
		findLoopsAndSubroutines();
	}

	/**
	 * Finds the next instruction of the whole method whose opcode is in _opcodes.
	 */
	boolean scanMethod(int[] _opcodes) {
		return scanMethod(_opcodes, -1, -1, true);
	}

	/**
	 * Finds the next instruction whose opcode is in _opcodes, looking only at pcs within
	 * [_pcStart, _pcEnd) when _inclusive, or only at pcs outside that range otherwise. -1 leaves
	 * that end of the range open; with both at -1 there is no range to leave out.
	 * @return false when no further instruction matches
	 */
	boolean scanMethod(int[] _opcodes, int _pcStart, int _pcEnd, boolean _inclusive) {
		boolean noRange = _pcStart < 0 && _pcEnd < 0;
		while (itsNext < itsPcs.length) {
			int index = itsNext++;
			int pc = itsPcs[index];
			boolean inRange = (_pcStart < 0 || pc >= _pcStart) && (_pcEnd < 0 || pc < _pcEnd);
			if (_inclusive ? !inRange : (inRange && !noRange)) {
				continue;
			}
			int opcode = opcodeAt(index);
			for (int i = 0; i < _opcodes.length; i++) {
				if (_opcodes[i] == opcode) {
					itsFound = index;
					return true;
				}
			}
		}
		return false;
	}

	/** The found instruction's opcode; behind a wide prefix, the widened opcode. */
	int getFoundInstruction() {
		return opcodeAt(itsFound);
	}

	boolean getFoundIsWide() {
		return (itsCode[getFoundPc()] & 0xff) == Constants.WIDE;
	}

	/** The unsigned two-byte operand (constant pool or wide local index) of the found instruction. */
	int get2ByteIndex() {
		int pos = getFoundPc() + (getFoundIsWide() ? 2 : 1);
		return ((itsCode[pos] & 0xff) << 8) | (itsCode[pos + 1] & 0xff);
	}

	/** The unsigned one-byte operand (local index) of the found instruction. */
	int getByteIndex() {
		return itsCode[getFoundPc() + 1] & 0xff;
	}

	int getFoundPc() {
		return itsPcs[itsFound];
	}

	int getFoundPcSourceLine() {
		return convertPcToLineNumber(itsMethod, getFoundPc());
	}

	/** The pc just past the found instruction. */
	int getNextPc() {
		return pcOf(itsFound + 1);
	}

	/** The pc of the instruction before the found one, -1 if it is the first. */
	int getPreviousPc() {
		return itsFound > 0 ? itsPcs[itsFound - 1] : -1;
	}

	boolean isInSyncBlock() {
		return itsMethod.isSynchronized() || inAny(itsSyncRanges);
	}

	boolean isInLoop() {
		return inAny(itsLoops);
	}

	boolean isProtectedByCatch() {
		return inAny(itsCatchProtectedRanges);
	}

	boolean isProtectedByFinally() {
		return inAny(itsFinallyProtectedRanges);
	}

	boolean isInCatchBlock() {
		return inAny(itsCatchBlocks);
	}

	boolean isInFinallyBlock() {
		return inAny(itsFinallyBlocks);
	}

	/** True in a copy of a finally block that the compiler put inline on a normal exit path. */
	boolean isInDuplicateFinallyBlock() {
		return inAny(itsDuplicateFinallyBlocks);
	}

	/** True when the instruction before the found one pushes null, the value a store then writes. */
	boolean isTopOfStackANull() {
		return itsFound > 0 && opcodeAt(itsFound - 1) == Constants.ACONST_NULL;
	}

	/**
	 * Follows the value the found load pushes along the straight-line code after it, and gives one
	 * Boolean per use of it (a dup makes two): TRUE when it is the object of a field access, method
	 * call, array access or monitor, FALSE when it is only read (passed, stored, compared, returned).
	 */
	List isObjectDereferenced(JavaClass _clazz) {
		if (itsCpg == null) itsCpg = new ConstantPoolGen(_clazz.getConstantPool());
		List uses = new ArrayList();
		// the words pushed since the load, top last; TRUE marks the top word of the loaded value
		List stack = new ArrayList();
		Instruction found = readInstruction(getFoundPc());
		int size = (found == null) ? 1 : found.produceStack(itsCpg);
		for (int w = 1; w <= size; w++) stack.add(Boolean.valueOf(w == size));
		int pc = getNextPc();
		for (int steps = 0; stack.contains(Boolean.TRUE) && pc < itsCode.length && steps < 1000; steps++) {
			Instruction ins = readInstruction(pc);
			if (ins == null) break;
			int op = ins.getOpcode();
			int dupDepth = (op >= Constants.DUP && op <= Constants.DUP2_X2) ? DUP_DEPTHS[op - Constants.DUP] : 0;
			if (dupDepth > 0 || op == Constants.SWAP) {
				Object[] top = new Object[(op == Constants.SWAP) ? 2 : dupDepth];
				for (int i = 0; i < top.length; i++) top[i] = pop(stack);
				if (op == Constants.SWAP) {
					stack.add(top[0]); stack.add(top[1]);
				} else {
					for (int i = (op >= Constants.DUP2 ? 1 : 0); i >= 0; i--) stack.add(top[i]);
					for (int i = top.length - 1; i >= 0; i--) stack.add(top[i]);
				}
			} else if (op != Constants.CHECKCAST) {	// a cast keeps the same object on the stack
				int consumed = ins.consumeStack(itsCpg);
				for (int d = 0; d < consumed; d++) {
					if (pop(stack) == Boolean.TRUE) {
						// the object operand of these instructions is the deepest word they consume
						uses.add(Boolean.valueOf(d == consumed - 1 && isDereference(op)));
					}
				}
				for (int p = ins.produceStack(itsCpg); p > 0; p--) stack.add(Boolean.FALSE);
			}
			if (op == Constants.GOTO || op == Constants.GOTO_W) {
				pc = branchTarget(pc);
			} else if ((ins instanceof BranchInstruction && !isConditionalBranch(op))	// jsr, switch
					|| ins instanceof ReturnInstruction || op == Constants.ATHROW || op == Constants.RET) {
				break;
			} else {
				pc += ins.getLength();
			}
		}
		// a copy still on the stack where the straight-line code ends counts as a read
		for (int i = 0; i < stack.size(); i++) {
			if (stack.get(i) == Boolean.TRUE) uses.add(Boolean.FALSE);
		}
		return uses;
	}

	/**
	 * The length of an instruction whose length follows from its opcode alone (not tableswitch,
	 * lookupswitch or wide).
	 */
	static int simpleInstructionLength(int _opcode) {
		if (_opcode == 186) return 5;	// invokedynamic, unknown to BCEL 5.2
		short[] operands = Constants.TYPE_OF_OPERANDS[_opcode];
		int length = 1;
		for (int i = 0; i < operands.length; i++) {
			length += (operands[i] == Constants.T_INT) ? 4 : (operands[i] == Constants.T_SHORT) ? 2 : 1;
		}
		return length;
	}

	/**
	 * @return the source line of the pc, -1 when the method has no line number table
	 */
	static int convertPcToLineNumber(Method _method, int _pc) {
		LineNumberTable lnt = _method.getLineNumberTable();
		return (lnt == null) ? -1 : lnt.getSourceLine(_pc);
	}

	/**
	 * Sorts the exception table: catch entries protect a range and start a catch block; a catch-all
	 * entry whose handler releases a monitor marks a synchronized block; any other catch-all entry
	 * is a finally, whose handler (up to its rethrow) is the finally block, and whose inline copies
	 * at the ends of the protected ranges are the duplicate finally blocks.
	 */
	private void findTryBlocks(CodeException[] _table) {
		for (int e = 0; e < _table.length; e++) {
			int[] range = {_table[e].getStartPC(), _table[e].getEndPC()};
			int handler = indexOfPc(_table[e].getHandlerPC());
			if (handler < 0) continue;
			if (_table[e].getCatchType() != 0) {
				itsCatchProtectedRanges.add(range);
				itsCatchBlocks.add(new int[] {itsPcs[handler], catchBlockEnd(_table, itsPcs[handler])});
				continue;
			}
			boolean isSync = false;
			for (int i = handler; i < handler + 3 && i < itsPcs.length; i++) {
				isSync |= opcodeAt(i) == Constants.MONITOREXIT;
			}
			if (isSync) {
				itsSyncRanges.add(range);
				continue;
			}
			itsFinallyProtectedRanges.add(range);
			// the handler stores the exception, runs the finally code, then loads and rethrows it
			int slot = localSlot(handler, Constants.ASTORE, Constants.ASTORE_0);
			int rethrow = handler + 1;
			while (rethrow < itsPcs.length && !(opcodeAt(rethrow) == Constants.ATHROW
					&& (slot < 0 || localSlot(rethrow - 1, Constants.ALOAD, Constants.ALOAD_0) == slot))) {
				rethrow++;
			}
			itsFinallyBlocks.add(new int[] {itsPcs[handler], pcOf(rethrow + 1)});
			int length = rethrow - 1 - (handler + 1);
			int copy = indexOfPc(range[1]);
			if (slot < 0 || rethrow >= itsPcs.length || length <= 0 || copy < 0 || copy + length > itsPcs.length) continue;
			boolean same = copy != handler + 1;
			for (int i = 0; i < length && same; i++) {
				same = opcodeAt(copy + i) == opcodeAt(handler + 1 + i);
			}
			if (same) {
				int[] block = {itsPcs[copy], pcOf(copy + length)};
				itsDuplicateFinallyBlocks.add(block);
				itsFinallyBlocks.add(block);
			}
		}
	}

	/**
	 * A catch block ends at the next handler of a try before it, where the inline finally copy after
	 * it begins, or at the first pc past it that a goto before it jumps to (the end of the try).
	 */
	private int catchBlockEnd(CodeException[] _table, int _handlerPc) {
		int end = itsCode.length;
		for (int e = 0; e < _table.length; e++) {
			if (_table[e].getStartPC() < _handlerPc && _table[e].getHandlerPC() > _handlerPc) end = Math.min(end, _table[e].getHandlerPC());
			if (_table[e].getCatchType() == 0 && _table[e].getStartPC() == _handlerPc) end = Math.min(end, _table[e].getEndPC());
		}
		for (int i = 0; i < itsPcs.length && itsPcs[i] < _handlerPc; i++) {
			int op = opcodeAt(i);
			if ((op == Constants.GOTO || op == Constants.GOTO_W) && branchTarget(itsPcs[i]) > _handlerPc) {
				end = Math.min(end, branchTarget(itsPcs[i]));
			}
		}
		return end;
	}

	/**
	 * A backward branch closes a loop. Its body leaves out the condition: with the condition at the
	 * bottom (entered by a goto just before the loop) the body ends where that goto lands; with the
	 * condition at the top (closed by a goto) the body starts after the first branch out of the loop.
	 * A jsr subroutine, up to its ret, is a finally block.
	 */
	private void findLoopsAndSubroutines() {
		for (int i = 0; i < itsPcs.length; i++) {
			int op = opcodeAt(i);
			if (op == Constants.JSR || op == Constants.JSR_W) {
				int ret = indexOfPc(branchTarget(itsPcs[i]));
				while (ret >= 0 && ret < itsPcs.length && opcodeAt(ret) != Constants.RET) ret++;
				if (ret >= 0) itsFinallyBlocks.add(new int[] {branchTarget(itsPcs[i]), pcOf(ret + 1)});
			}
			if (!(isConditionalBranch(op) || op == Constants.GOTO || op == Constants.GOTO_W) || branchTarget(itsPcs[i]) > itsPcs[i]) {
				continue;
			}
			int start = branchTarget(itsPcs[i]);
			int end = itsPcs[i];
			int head = indexOfPc(start);
			if (head < 0) continue;
			int before = head - 1;
			if (before >= 0 && (opcodeAt(before) == Constants.GOTO || opcodeAt(before) == Constants.GOTO_W)
					&& branchTarget(itsPcs[before]) > start && branchTarget(itsPcs[before]) <= end) {
				end = branchTarget(itsPcs[before]);
			} else if (op == Constants.GOTO || op == Constants.GOTO_W) {
				for (int j = head; j < i; j++) {
					if (isConditionalBranch(opcodeAt(j)) && branchTarget(itsPcs[j]) > itsPcs[i]) {
						start = itsPcs[j + 1];
						break;
					}
				}
			}
			itsLoops.add(new int[] {start, end});
		}
	}

	private boolean inAny(List _ranges) {
		int pc = getFoundPc();
		for (int i = 0; i < _ranges.size(); i++) {
			int[] range = (int[]) _ranges.get(i);
			if (pc >= range[0] && pc < range[1]) return true;
		}
		return false;
	}

	private int instructionLength(int _pc) {
		int op = itsCode[_pc] & 0xff;
		int operands = (_pc + 4) & ~3;	// switch operands start after padding to a multiple of 4
		if (op == Constants.WIDE) {
			return ((itsCode[_pc + 1] & 0xff) == Constants.IINC) ? 6 : 4;
		} else if (op == Constants.TABLESWITCH) {
			return operands + 12 + 4 * (readInt(operands + 8) - readInt(operands + 4) + 1) - _pc;
		} else if (op == Constants.LOOKUPSWITCH) {
			return operands + 8 + 8 * readInt(operands + 4) - _pc;
		}
		return simpleInstructionLength(op);
	}

	private int readInt(int _pos) {
		return ((itsCode[_pos] & 0xff) << 24) | ((itsCode[_pos + 1] & 0xff) << 16)
			| ((itsCode[_pos + 2] & 0xff) << 8) | (itsCode[_pos + 3] & 0xff);
	}

	private int opcodeAt(int _index) {
		int pc = itsPcs[_index];
		int op = itsCode[pc] & 0xff;
		return (op == Constants.WIDE) ? (itsCode[pc + 1] & 0xff) : op;
	}

	private int pcOf(int _index) {
		return (_index < itsPcs.length) ? itsPcs[_index] : itsCode.length;
	}

	private int indexOfPc(int _pc) {
		return java.util.Arrays.binarySearch(itsPcs, _pc);
	}

	/** The local slot an a*load/a*store at _index uses, -1 for any other instruction. */
	private int localSlot(int _index, int _op, int _op0) {
		int op = opcodeAt(_index);
		if (op >= _op0 && op <= _op0 + 3) return op - _op0;
		if (op != _op) return -1;
		int pc = itsPcs[_index];
		return ((itsCode[pc] & 0xff) == Constants.WIDE) ? (((itsCode[pc + 2] & 0xff) << 8) | (itsCode[pc + 3] & 0xff)) : (itsCode[pc + 1] & 0xff);
	}

	private int branchTarget(int _pc) {
		int op = itsCode[_pc] & 0xff;
		if (op == Constants.GOTO_W || op == Constants.JSR_W) return _pc + readInt(_pc + 1);
		return _pc + (short) (((itsCode[_pc + 1] & 0xff) << 8) | (itsCode[_pc + 2] & 0xff));
	}

	private static boolean isConditionalBranch(int _op) {
		return (_op >= Constants.IFEQ && _op <= Constants.IF_ACMPNE) || _op == Constants.IFNULL || _op == Constants.IFNONNULL;
	}

	private static boolean isDereference(int _op) {
		return _op == Constants.GETFIELD || _op == Constants.PUTFIELD || _op == Constants.INVOKEVIRTUAL
			|| _op == Constants.INVOKESPECIAL || _op == Constants.INVOKEINTERFACE || _op == Constants.ARRAYLENGTH
			|| (_op >= Constants.IALOAD && _op <= Constants.SALOAD) || (_op >= Constants.IASTORE && _op <= Constants.SASTORE)
			|| _op == Constants.MONITORENTER || _op == Constants.MONITOREXIT;
	}

	/** @return the popped word, FALSE for a word pushed before the found instruction */
	private static Object pop(List _stack) {
		return _stack.isEmpty() ? Boolean.FALSE : _stack.remove(_stack.size() - 1);
	}

	/** @return the instruction at _pc, null for one BCEL 5.2 cannot read */
	private Instruction readInstruction(int _pc) {
		try {
			ByteSequence bytes = new ByteSequence(itsCode);
			bytes.skipBytes(_pc);
			return Instruction.readInstruction(bytes);
		} catch (Exception e) {
			return null;
		}
	}
}
