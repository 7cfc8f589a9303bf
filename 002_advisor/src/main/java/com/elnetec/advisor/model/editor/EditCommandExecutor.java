/*
 * Turns a command string or an already split parameter list into calls on ModelEditor. A string is
 * split by ParameterExtractor, and the list is kept in a field that the private doIt reads. It
 * strips an optional trailing true or false, takes the first entry as the operator and up to five
 * more as positional parameters, then runs the matching branch. Move and rename find elements by
 * display name; the other operators use unique IDs. After a successful branch, the language's
 * custom edit types also parse the command, and a failure ends in CommandEditFailedException
 * carrying errorMsg.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.util.basic.ParameterExtractor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class interprets a command that is performed from a command window to
 * perform a model change. These model editing commands alter the model which
 * can in turn be mapped to changes in the underlying code.
 * 
 */
public class EditCommandExecutor {

	private String errorMsg = "";

	private SourceLanguage sourceLanguage;

	private ModelEditor modelEditor;

	private List params;

	private Model model;

	public EditCommandExecutor(SourceLanguage sl, ModelEditor me, Model m) {
		this.sourceLanguage = sl;
		this.modelEditor = me;
		this.model = m;
	}

	/**
	 * The match is exact and case-sensitive against nine operators; operators handled only by
	 * custom edit types are not included.
	 */
	public static boolean supports(String command) {
		return command.equals("move") || command.equals("rename")
				|| command.equals("newpackage")
				|| command.equals("newelement")
				|| command.equals("setvalue")
				|| command.equals("delete")
				|| command.equals("adddependency")
				|| command.equals("deletedependency")
				|| command.equals("redirect");
	}

	/**
	 * Verifies that two elements to manipulate are both found, and if not
	 * prepares an error message to indicate the problem.
	 */
	private boolean checkInputElements(Element from, String fromName,
			Element to, String toName, String errorIntro) {
		// Only one name is reported: the from name if from is missing, otherwise the to name, for
		// example "Could not do move X not found".
		if (from == null || to == null) {
			errorMsg = errorIntro
					+ " "
					+ (from == null ? fromName : toName)
					+ " not found";
			return false;
		}
		return true;
	}

	/**
	 * Verifies that the element to move can be moved.
	 */
	private boolean checkMoveAllowed(Element from, String errorIntro) {
		if (!sourceLanguage.canMove(from, false)) {
			errorMsg = errorIntro + " " + " move not allowed";
			return false;
		}
		return true;
	}

	public void doIt(String command) throws CommandEditFailedException {
		// Syntax errors from the extractor are rethrown with the same message, so callers handle
		// one exception type.
		ParameterExtractor extractor = new ParameterExtractor();
		try {
			ArrayList params = extractor.getParams(command);
			this.doIt(params);
		} catch (ParameterExtractor.ParameterSyntaxException e) {
			throw new CommandEditFailedException(e.getMessage());
		}
	}

	/**
	 * The list is kept and changed in place, since branches remove the flag, the operator and
	 * other entries from it.
	 */
	public void doIt(List params) throws CommandEditFailedException {
		this.params = params;
		doIt();
	}

	private void doIt() throws CommandEditFailedException {
		boolean result = true;
		// result starts true, so an operator with no branch here still reaches the custom types;
		// errorMsg is the fallback text for branches that set no message of their own.
		errorMsg = "edit not possible";
		boolean applyToCode = false;

		// The list must hold the operator and at least one parameter, because params.get(1) is
		// read unconditionally.
		String last = (String) params.get(params.size() - 1);
		if (last.equals("true") || last.equals("false")) {
			// if last parameter of command is boolean
			applyToCode = (new Boolean((String) params.remove(params.size() - 1)))
					.booleanValue();
		}

		String operator = (String) params.get(0);
		String param1 = (String) params.get(1);
		String param2 = null;
		String param3 = null;
		String param4 = null;
		String param5 = null;
		// Positions past the end stay null; for rename A B, param3 to param5 are null.
		if (params.size() > 2) {
			param2 = (String) params.get(2);
		}
		if (params.size() > 3) {
			param3 = (String) params.get(3);
		}
		if (params.size() > 4) {
			param4 = (String) params.get(4);
		}
		if (params.size() > 5) {
			param5 = (String) params.get(5);
		}

		if (operator.equals("move")) {
			Element from = sourceLanguage
					.getElementToEdit(sourceLanguage
							.getElementForDisplayName((String) param1));
			Element to = sourceLanguage.getElementForDisplayName(param2);
			if (this.checkInputElements(from, param1, to, param2,
					"Could not do move")
					&& this.checkMoveAllowed(from, "Could not do move")) {
				int moveResult = modelEditor.editMove( from, to );
				// Any code other than MOVE_OKAY is a failure, and reportMoveProblem turns that
				// code into the message.
				result = moveResult == ModelEditor.MOVE_OKAY;
				if (!result) {
					errorMsg = modelEditor.reportMoveProblem( moveResult );
				}
			} else {
				result = false;
			}
		}
		if (operator.equals("rename")) {
			Element from = sourceLanguage
					.getElementToEdit(sourceLanguage
							.getElementForDisplayName((String) param1));
			if (from != null) {
				result = modelEditor.editRename( from,  (String) param2 );
			} else {
				result = false;
			}
		}
		if (operator.equals("newelement")) {
			// editNew gets the parent name separately along with the list, which still starts with
			// the original parent entry.
			if (params.size() > 2) {
				// remove the command part
				params.remove(0);
				if (param1.equals("default package")) {
					param1 = "";
				}
				AddElementEdit newEl = modelEditor.editNew(param1 /* parent name */,
						params);
				result = newEl != null;
			} else {
				result = false;
			}
		}
		if (operator.equals("newpackage")) {
			AddElementEdit newEl = modelEditor.editNew( param1 );
			result = newEl != null;
		}
		if (operator.equals("setvalue")) {
			// remove the command part
			params.remove(0);
			Element from = sourceLanguage.getElementForUniqueID((String) param1);
			// After the operator is removed, the list needs the ID plus at least two values;
			// setvalue X a b passes [a, b].
			if (params.size() > 2) {
				params.remove(0);
				result = modelEditor.editSetValues(from, params ) != null;
			} else {
				result = false;
			}
		}
		if (operator.equals("delete")) {
			Element from = sourceLanguage.getElementForUniqueID((String) param1);
			if (from != null) {
				// Success here depends only on the element being found.
				modelEditor.editDelete(from);
				result = true;
			} else {
				result = false;
			}
		}
		if (operator.equals("adddependency")) {
			Element from = model.getElementForUniqueID((String) param1);
			Element to = model.getElementForUniqueID((String) param2);
			// The operator is removed by position and the two IDs by value, leaving the field
			// data; adddependency A B x y passes [x, y].
			params.remove(0);
			params.remove(param1);
			params.remove(param2);
			if (this.checkInputElements(from, param1, to, param2,
					"Could not do add dependency")) {
				modelEditor.editAddDependency(from,
						sourceLanguage.createDependency(from, to, params));
			} else {
				result = false;
			}
		}
		if (operator.equals("deletedependency")) {
			Element from = model.getElementForUniqueID(param1);
			Element to = model.getElementForUniqueID(param2);
			if (checkInputElements(from, param1, to, param2,
					"Could not do remove dependency")) {
				// Without an index, every dependency from the first element to the second is
				// removed. With an index, it counts over all of the first element's dependencies
				// whatever their target, so 2 removes the third.
				int index = -1;
				if (param3 != null) {
					index = Integer.valueOf(param3).intValue();
				}
				List deps = from.getDependencies(to);
				if (index == -1) {
					for (int i = 0; i < deps.size(); i++) {
						modelEditor.editRemoveDependency(from, (Dependency) deps.get(i));
					}
				} else if (index >= from.getDependencies().size()) {
					errorMsg = "No dependencies with index " + index
							+ " found from " + param1;
					result = false;
				} else {
					modelEditor.editRemoveDependency(from, (Dependency) from.getDependencies().get(
							index));
				}

				// This check runs after either mode, so the command fails whenever no dependency
				// links the two elements.
				if (deps.size() == 0) {
					errorMsg = "No dependencies found between " + param1
							+ " and " + param2;
					result = false;
				}
			} else {
				result = false;
			}
		}
		if (operator.equals("redirect")) {
			Element from = model.getElementForUniqueID(param1);
			Element newfrom = param4 == null ? null : model.getElementForUniqueID(param4);
			Element newto = param5 == null ? null : model.getElementForUniqueID(param5);
			// Arguments are param1 as source ID, param3 as index into its dependencies, and param4
			// and param5 as the new ends. A missing element or index fails the command.
			if (from == null || param3 == null) {
				errorMsg = "Could not do redirect " + (from == null ? param1 + " not found" : "index missing");
				result = false;
			} else if (checkInputElements(newfrom, param4, newto, param5, "Could not do redirect")) {
				// The index counts over all of the source's dependencies; redirect A B 0 C D makes
				// A's first dependency run from C to D.
				int n = Integer.valueOf(param3).intValue();
				modelEditor.editRedirectDependency((Dependency) from.getDependencies()
						.get(n), newfrom, newto);
			} else {
				result = false;
			}
		}
		// allow for other language specific edits to be performed
		if (result) {
			// Each custom type sees the operator and the list as the branch above left it. The
			// last type's answer replaces result, and with no custom types result stays true.
			for (Iterator iterator = sourceLanguage.getCustomEditTypes()
					.iterator(); iterator.hasNext();) {
				CustomEditType editType = (CustomEditType) iterator.next();
				result = editType.parse(operator, params, model, sourceLanguage, modelEditor);
			}
		}

		if (!result) {
			throw new CommandEditFailedException(errorMsg);
		}
	}

	/**
	 * Being an inner class, it can only be created through an enclosing executor instance.
	 */
	public class CommandEditFailedException extends Exception {

		public CommandEditFailedException(String msg) {
			super(msg);
		}
	}
}
