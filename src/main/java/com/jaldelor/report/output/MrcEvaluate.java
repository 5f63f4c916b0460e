/*
 * Evaluates arithmetic text with + - * / % ^, parentheses and abs(...) as a double. eval(String)
 * first rewrites every abs(...) into its value through evalAbs. A recursive-descent parser
 * (Expression, Term, Factor) then pulls tokens from nextToken, which consumes the exprText field,
 * and builds a TokenNode tree that the private eval walks. Parser state lives in fields, so nested
 * evaluations overwrite it and an instance runs one evaluation at a time. Division or modulo by
 * zero yields configured defaults instead of infinity or NaN.
 */
package com.jaldelor.report.output;

import java.math.BigDecimal;

public class MrcEvaluate {

	class TokenNode {
		String op; // Operator
		TokenNode l = null; // pointer to left
		TokenNode r = null; // pointer to right

		@Override
		public String toString() {
			return l + op + r;
		}
	}

	TokenNode parseTree;

	String token;
	String lastToken;

	String exprText;

	boolean divideByZero;

	public MrcEvaluate() {
	}

	MrcEvaluate(String exprText) {
		this.exprText = exprText.trim();
	}

	double eval() {
		return eval(exprText);
	}

	public double eval(String exprText) {
		if (exprText == null || exprText.length() == 0)
			return 0;

		exprText = exprText.trim();
		boolean absDivideByZero = false;
		if (exprText.indexOf("abs(") >=0) {
			this.exprText = evalAbs(exprText);
			absDivideByZero = divideByZero;
		}else{
			this.exprText = exprText;
		}
		token = nextToken(true, token, "");
		parseTree = Expression();

		// Reset so that only divisions in this tree are seen; the flag left by the abs evaluations
		// was saved in absDivideByZero and is merged afterwards.
		divideByZero = false;
		double result = eval(parseTree);
		divideByZero = divideByZero || absDivideByZero;
		if (divideByZero) {
			result = getDefault(defaultExprVal, result);
		}

		return result;
	}

	/**
	 * Replaces one innermost abs(...) with the decimal text of its absolute value and recurses
	 * until none remain. For abs(-10-abs(-9)*2 +99), abs(-9) becomes 9, then abs(-10-9*2 +99)
	 * evaluates to 71, so main prints 71.0.
	 */
	String evalAbs(String exprText) {
		String oexprText = exprText;
		int pos0 = getABS_startPos(oexprText, oexprText.indexOf("abs("));
		// pos0+3 is the index of the opening parenthesis; an unbalanced call makes pos1 -1, and
		// the substring below throws.
		int pos1 = getABS_endPos(oexprText, pos0+3);
		
		String subExpr = oexprText.substring(pos0+4, pos1);
		// The nested eval overwrites exprText and token, so the rewriting works on the local
		// oexprText.
		double val = eval(subExpr);
		boolean subDivideByZero = divideByZero;
		double val2 = Math.abs(val);
		BigDecimal bd = new BigDecimal(val2);
		String result = bd+ "";
		oexprText = oexprText.substring(0, pos0) + result + oexprText.substring(pos1+1);

		if (oexprText.indexOf("abs(") >=0) {
			String rest = evalAbs(oexprText);
			divideByZero = divideByZero || subDivideByZero;
			return rest;
		}

		return oexprText;
	}

	/**
	 * Descends from the abs( at absstart into any abs( nested in its argument and returns the
	 * start of one whose argument holds no further abs(; for abs(-10-abs(-9)*2 +99) it returns 8.
	 */
	int getABS_startPos(String str, int absstart) {
		int pos0 = str.indexOf("abs(", absstart);
		int pos1 = str.indexOf(")", pos0);
		int pos2 = str.indexOf("(", pos0+4);

		if(pos2>=0 && pos2<=pos1) {
			if(pos2 < pos1) {
				pos1 = getABS_endPos(str, absstart+3);
			}
			int pos3 = str.indexOf("abs(", pos0+4);
			if(pos3>0 && pos3 < pos1) {
				return getABS_startPos(str, pos3);
			}
		}

		return pos0;
	}

	/**
	 * Tracks nesting depth to return the index of the ) matching the ( at parenstart, or -1 if it
	 * is never closed.
	 */
	int getABS_endPos(String str, int parenstart) {
		int depth = 0;
		for (int i = parenstart+1; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				if (depth == 0) {
					return i;
				}
				depth--;
			}
		}

		return -1;
	}
	/**
	 * exprVal replaces the whole result when any division by zero occurred, and termVal replaces
	 * only the failing division or modulo; an empty value keeps the computed number (the left
	 * operand for a term).
	 */
	public void setDefaultWhenDivideByZero(String exprVal, String termVal) {
		defaultExprVal = exprVal;
		defaultTermVal = termVal;
	}

	String defaultExprVal = "0.0";
	String defaultTermVal = "0.0";
	long count;

	/**
	 * A node with a missing child falls into the leaf branch, so parsing its operator text fails
	 * and it counts as 0, as does any unparsable number or null node.
	 */
	private double eval(TokenNode nodeTree) {
		// recursive post-order evaluation of the parse tree

		double result = 0;
		double opr1, opr2;

		try {
			if (nodeTree.l != null && nodeTree.r != null) {
				switch (nodeTree.op.charAt(0)) {
				case '+':
					opr1 = eval(nodeTree.l);
					opr2 = eval(nodeTree.r);
					result = opr1 + opr2;
					break;
				case '-':
					opr1 = eval(nodeTree.l);
					opr2 = eval(nodeTree.r);
					result = opr1 - opr2;
					break;
				// ^ is parsed at the same level as * and /, left to right, so 2*3^2 gives 36 and
				// 2^3^2 gives 64.
				case '^':
					opr1 = eval(nodeTree.l);
					opr2 = eval(nodeTree.r);
					result = Math.pow(opr1, opr2);
					break;
				case '*':
					opr1 = eval(nodeTree.l);
					opr2 = eval(nodeTree.r);
					result = opr1 * opr2;
					break;
				case '/':
					opr1 = eval(nodeTree.l);
					opr2 = eval(nodeTree.r);
					if (opr2 == 0) {
						divideByZero = true;
						result = getDefault(defaultTermVal, opr1);
					} else {
						result = opr1 / opr2;
					}
					break;
				case '%':
					opr1 = eval(nodeTree.l);
					opr2 = eval(nodeTree.r);
					if (opr2 == 0) {
						divideByZero = true;
						result = getDefault(defaultTermVal, opr1);
					} else {
						result = opr1 % opr2;
					}
					break;
				case '|':
					opr1 = eval(nodeTree.l);
					result = Math.abs(opr1);
					break;
				}
			} else {// leaf node: number
				result = Double.parseDouble(nodeTree.op);
			}

		} catch (NumberFormatException ex) {
			result = 0;
		} catch (NullPointerException ex) {
			result = 0;
		}

		return result;
	}

	private double getDefault(String defVal, double dVal) {
		if (defVal != null && defVal.length() > 0) {
			dVal = Double.parseDouble(defVal);
		}
		return dVal;
	}

	/**
	 * Reads the next token from exprText. A sign directly following another
	 * operator is folded into the number, e.g. 1234-8.56+2*0.2536 is read as
	 * 1234 + (-8.56) + (2 * 0.2536).
	 * 
	 * @param first
	 *            true at the start of an expression, where a leading sign is
	 *            allowed
	 * @param ltoken
	 *            the previous token
	 * @param sign
	 *            sign prefixed to the token read
	 * @return the token, or null at the end of the expression
	 */
	String nextToken(boolean first, String ltoken, String sign) {
		if (exprText == null || exprText.length() <= 0) {
			ltoken = null;
			return null;
		}

		exprText = exprText.trim();

		// last token is operator
		lastToken = getLastToken(ltoken);

		String temptoken = "";

		// Non-operator characters accumulate until the next operator; spaces are skipped, so "1 2"
		// reads as 12.
		for (int i = 0; i < exprText.length(); i++) {
			char c = exprText.charAt(i);
			if (c == ' ')
				continue;
			if (isOperator(c + "")) {
				if (temptoken.length() > 0) {
					exprText = exprText.substring(i);
					break;
				}

				// first and top level
				if (first) {
					if (c == '+') {
						exprText = exprText.substring((i + 1));
						temptoken = nextToken(false, token, "");
						break;
					} else if (c == '-') {
						exprText = "0" + exprText;
						temptoken = nextToken(false, token, "");
						break;
					}
				}

				temptoken += c;
				exprText = exprText.substring((i + 1));
				break;

			} else {
				temptoken += c;
				if (i == exprText.length() - 1) {
					exprText = "";
				}
			}
		}

		if (temptoken.length() > 0) {
			// An operator directly after another operator acts as a sign: + is dropped and - is
			// prefixed to the next number, so 2*-3 yields the tokens 2, *, -3. After a ) the
			// operator stays a real operator.
			if (isOperator(lastToken) && isOperator(temptoken)) {

				char cop1 = lastToken.charAt(0);
				char cop2 = temptoken.charAt(0);

				if (cop1 == ')') {
				} else if (cop2 == '+') {
					temptoken = nextToken(false, token, "");
				} else if (cop2 == '-') {
					temptoken = nextToken(false, token, "-");
				}

			} else {
				temptoken = sign + temptoken;
			}
		}

		return temptoken;
	}

	String getLastToken(String s) {
		if (s != null && s.length() > 0 && isOperator(s)) {
			return s;
		}
		return "";
	}

	TokenNode Expression() {
		TokenNode expression, expr_addop_term;

		expression = Term();

		while ((token != null) && (token.equals("+") || token.equals("-"))) {
			expr_addop_term = new TokenNode();
			expr_addop_term.op = token;
			token = nextToken(false, token, "");
			expr_addop_term.l = expression;
			expr_addop_term.r = Term();
			expression = expr_addop_term;
		}

		return expression;
	}

	TokenNode Term() {
		TokenNode term, term_mulop_factor;

		term = Factor();

		while ((token != null)
				&& (token.equals("*") || token.equals("/") || token.equals("^")
						|| token.equals("%"))) {
			term_mulop_factor = new TokenNode();
			term_mulop_factor.op = token;
			token = nextToken(false, token, "");
			term_mulop_factor.l = term;
			term_mulop_factor.r = Factor();
			term = term_mulop_factor;
		}

		return term;
	}

	/**
	 * A number becomes a leaf, and ( starts a nested Expression read with first=true so it may
	 * begin with a sign. The final nextToken steps past the number or the closing parenthesis. Any
	 * other token leaves the factor null.
	 */
	TokenNode Factor() {
		TokenNode factor = null;
		if (token != null) {
			if (isNumber(token)) {
				factor = new TokenNode();
				factor.op = token;
			}

			if (token.equals("(")) {
				token = nextToken(true, token, "");
				factor = Expression();
			}

			token = nextToken(false, token, "");
		}
		return factor;
	}

	boolean isNumber(String valstr) {
		for (int i = 0; i < valstr.length(); i++) {
			char c = valstr.charAt(i);
			if ((c < '0' || c > '9') && c != '.' && c != '-') {
				return false;
			}
		}
		return true;
	}

	String asString() {
		return postOrder(parseTree);
	}

	/**
	 * The postfix text has no separators, so 12+3 gives 123+ and 1+2*3 gives 123*+.
	 */
	String postOrder(TokenNode p) { // builds the tree in post-order (postfix) form
		if (p != null) {
			return postOrder(p.l) + postOrder(p.r) + p.op;
		}
		return "";
	}

	/**
	 * Only the first character is checked, so a negative number token such as -3 also counts as an
	 * operator.
	 */
	boolean isOperator(String str) {
		if (str == null || str.length() == 0)
			return false;

		char c = str.charAt(0);
		if (c == '+' || c == '-' || c == '*' || c == '/' || c == '^' || c == '%'
				|| c == '(' || c == ')')
			return true;

		return false;
	}

	public static void main(String[] args) {
		String expr;
		double val;

		 expr = "abs(-10-abs(-9)*2 +99)";
		 MrcEvaluate ev = new MrcEvaluate();
		 ev.setDefaultWhenDivideByZero("10", "0.0");
		 val = ev.eval(expr);
		 System.err.println(val);
	}
}
