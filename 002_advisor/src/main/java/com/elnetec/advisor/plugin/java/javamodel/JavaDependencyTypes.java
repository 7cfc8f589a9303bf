package com.elnetec.advisor.plugin.java.javamodel;

/**
 * Known dependency type ID's.
 * 
 * NOTE -- DO NOT REORDER dependency type codes WITHOUT CONSIDERING upgrade issues! If you reorder these, the codes in 
 * dependency entries will resolve to different types and break! 
 */
public class JavaDependencyTypes {
	// type codes map to group descriptions for convenience
	
	public final static int  ______________   = 0x00000 ; // dependency 
	/**
	 * Group bases step by 0x100, which leaves the low byte for subtypes. These codes are stored in
	 * dependency entries, so existing values must not change.
	 */
	public final static int  CLASS_________   = 0x00100 ; // class-level
	public final static int  METHOD________   = 0x00200 ; // method within type
	public final static int  FIELD_________   = 0x00300 ; // field within type
	public final static int  BODY__________   = 0x00400 ; // code body of method
	public final static int  EXPR__________   = 0x00500 ; // expression within body
	public final static int  CONST_________   = 0x00600 ; // constructor
	
	// shifted over and OR'd in if applicable
	public final static int TYPE_MASK           			= 0x00FFF ; // type without context flags
	public final static int CONTEXT_MODIFIERS_____			= 0x01000 ; // first bit of the context modifiers

	
	
	// NOTE -- ADDING NEW DEPENDENCY TYPES (OR SUB-TYPES)! Make sure to add new types
	// so that their matching context bits don't change when new bits are added.
	
	/**
	 * description of type of dependency by type code, <b>without</b> context bit
	 */
	public static String description(int use) {
		// Asserts run only when enabled. Without them, a value that carries context bits reaches
		// the unknown branch.
		assert(use == extractTypeID(use)) : "Don't pass in a dependency type with context bits";
		StringBuffer sb = new StringBuffer();
		switch (use) {
		// Descriptions are padded to 14 characters so they line up in columns. Callers trim them
		// where needed.
		case IMPORTS : sb.append("import        "); break;
		case CLASS_EXTENDS : sb.append("extends       "); break;
		case CLASS_IMPLEMENTS : sb.append("implements    "); break;
		case METHOD_TYPE : sb.append("return type   "); break;
		case METHOD_ARG : sb.append("parameter type"); break;
		case METHOD_THROWS : sb.append("throws        "); break;
		case EXPR_INSTANCEOF : sb.append("instanceof    "); break;
		case EXPR_TYPE_CAST : sb.append("cast          "); break;
		case EXPR_NEW_CLASS : sb.append("new           "); break;
		case EXPR_NEW_ARRAY : sb.append("new array     "); break;
		case METHOD_CALL : sb.append("method call   "); break;
		case METHOD_SUPER : sb.append("super call    "); break;
		case CONST_REDIRECT : sb.append("this redirect "); break;
		case CONST_SUPER : sb.append("super redirect"); break;
		case FIELD_TYPE : sb.append("field type    "); break;
		case FIELD_WRITE_NULL : sb.append("field set null"); break;
		case FIELD_WRITE_NONULL : sb.append("field written "); break;
		case FIELD_READ_REFERENCE : sb.append("field ref read"); break;
		case FIELD_READ_DEREFERENCED : sb.append("field deref   "); break;
		case BODY_VAR_TYPE : sb.append("type usage    "); break;
			
		case BODY_CATCH : sb.append("catch         "); break;
		case EXPR_OTHER : sb.append("in expression "); break;
			
		case ______________   : sb.append("              "); break;
		
		case CLASS_________   : sb.append(" ** CLASS **  "); break;
		case FIELD_________   : sb.append(" ** FIELD **  "); break;
		case BODY__________   : sb.append(" ** BODY **   "); break;
		case EXPR__________   : sb.append(" ** EXPR **   "); break;
		case METHOD________   : sb.append(" ** METHOD ** "); break;
		
		default:
			sb.append("?? UNKNOWN USE ");
			sb.append(use);
			sb.append(" ??");
			break;
		}
		return sb.toString();
	}
	/**
	 * IMPORTS sits in the ungrouped range below 0x100.
	 */
	public final static int  IMPORTS            			= 0x00001 ; // import reference
	
	public final static int  CLASS_EXTENDS 					= CLASS_________ + 1 ; 
	public final static int  CLASS_IMPLEMENTS 				= CLASS_________ + 2 ;
	
	public final static int  METHOD_TYPE 					= METHOD________ + 1 ; // return type
	public final static int  METHOD_ARG 					= METHOD________ + 2 ; // arg type
	public final static int  METHOD_THROWS 					= METHOD________ + 3 ;
	public final static int  METHOD_CALL 					= METHOD________ + 4 ;
	public final static int  METHOD_SUPER 					= METHOD________ + 5 ;
	
	public final static int  FIELD_TYPE 					= FIELD_________ + 1 ; 
	
	public final static int  FIELD_WRITE_NULL				= FIELD_________ + 3 ;	
	public final static int  FIELD_WRITE_NONULL				= FIELD_________ + 4 ; // null write + others = actual write	
	public final static int  FIELD_READ_REFERENCE			= FIELD_________ + 5 ;	
	public final static int  FIELD_READ_DEREFERENCED		= FIELD_________ + 6 ; // dereference include field ref	
	
	
	public final static int  BODY_VAR_TYPE 					= BODY__________ + 1 ; 
	public final static int  BODY_CATCH 					= BODY__________ + 2 ; 
	
	public final static int  EXPR_INSTANCEOF 				= EXPR__________ + 1 ;
	public final static int  EXPR_TYPE_CAST 				= EXPR__________ + 2 ;
	public final static int  EXPR_NEW_CLASS 				= EXPR__________ + 3 ;
	public final static int  EXPR_NEW_ARRAY 				= EXPR__________ + 4 ;

	public final static int  EXPR_OTHER 					= EXPR__________ + 6 ;
	
	public final static int  CONST_REDIRECT 				= CONST_________ + 1 ;
	public final static int  CONST_SUPER 					= CONST_________ + 2 ;
	
	
	/**
	 * Each flag is one bit above TYPE_MASK and is ORed onto a type code. For example, METHOD_CALL
	 * | CONTEXT_IN_LOOP = 0x02204.
	 */
	public final static int  CONTEXT_IN_SYNC 				= 0x00001000 ;	
	public final static int  CONTEXT_IN_LOOP 				= 0x00002000 ;
	public final static int  CONTEXT_PROTECTED_BY_CATCH 	= 0x00004000 ;	
	public final static int  CONTEXT_PROTECTED_BY_FINALLY 	= 0x00008000 ;	
	public final static int  CONTEXT_IN_CATCH 				= 0x00010000 ;
	public final static int  CONTEXT_IN_FINALLY 			= 0x00020000 ;	

	/**
	 * Extract just the context bits
	 */
	public static int extractContextFlags(int typeID) {
		// Subtraction works because the type bits are a subset of typeID. For example, 0x06204 -
		// 0x204 = 0x06000.
		return typeID - extractTypeID( typeID );
	}
	/**
	 * Gives a base-type code, without any context bits
	 */
	public static int extractTypeID(int typeID) {
		return (typeID & TYPE_MASK);
	}
	
	/**
	 * Answer a <code>String</code> describing the type of dependency, followed by
	 * the description of its context bits, if any.
	 */
	public static String descriptionWithContext(int use) {
		// The extracted type satisfies the assert in description.
		String context = descriptionContext(use);
		return description(extractTypeID(use)) + (context.length() > 0 ? " " + context : "");
	}
	
	
	 /**
	  * Answer a <code>String</code> describing the dependency context. ('what block the expression is in").
	  * Return the empty string if none is known.
	  */

	public static String descriptionContext(int _context) {
		// Flags are independent, so several phrases can appear, always in this fixed order. With
		// no flags the result is the empty string.
		StringBuffer sb = new StringBuffer();
		// see if any of the contexts are relevant
		if (isInSyncBlock(_context)) {
			sb.append("in synch block ");
		}
		if (isInLoopBlock(_context)) {
			sb.append("in loop ");
		}
		if (isProtectedByCatch(_context)) {
			sb.append("protected by catch ");
		}
		if (isProtectedByFinally(_context)) {
			sb.append("protected by finally ");
		}
		if (isInCatchBlock(_context)) {
			sb.append("in catch ");
		}
		if (isInFinallyBlock(_context)) {
			sb.append("in finally ");
		}
		return sb.toString().trim();
	}

	/**
	 * True if within a syncronized block
	 */
	public static boolean isInSyncBlock(int _context) {
		// A test above zero suffices because the flag bits lie well below the sign bit.
		return ((_context & CONTEXT_IN_SYNC) > 0);
	}

	/**
	 * True if within a loop body
	 */
	public static boolean isInLoopBlock(int _context) {
		return ((_context & CONTEXT_IN_LOOP) > 0);
	}
	/**
	 * True if in a try clause that has a catch
	 */
	public static boolean isProtectedByCatch(int _context) {
		return ((_context & CONTEXT_PROTECTED_BY_CATCH) > 0);
	}

	/**
	 * True if in a try clause that has a finally
	 */
	public static boolean isProtectedByFinally(int _context) {
		return ((_context & CONTEXT_PROTECTED_BY_FINALLY) > 0);
	}

	/**
	 * True if within a catch block
	 */
	public static boolean isInCatchBlock(int _context) {
		return ((_context & CONTEXT_IN_CATCH) > 0);
	}
	
	/**
	 * True if within a finally block
	 */
	public static boolean isInFinallyBlock(int _context) {
		return ((_context & CONTEXT_IN_FINALLY) > 0);
	}
		
	public static boolean isFieldAccess( int typeID ) {
		// This compares exact codes, so any context bits must be stripped first, for example with
		// extractTypeID.
		return (	typeID == FIELD_WRITE_NULL ||
				typeID == FIELD_WRITE_NONULL ||			
				typeID == FIELD_READ_REFERENCE ||			
				typeID == FIELD_READ_DEREFERENCED  );			
	}



}
