/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recursive-descent parser for a plain C subset (no macro expansion: preprocessor lines are kept
 * as annotations). Links each identifier to the declarator of its visible declaration.
 */
public class Parser {

	/** A file that cannot be read or parsed; line is 0 when the file cannot be read. */
	public static class SyntaxError extends Exception {
		private static final long serialVersionUID = 1L;
		public final int line;

		SyntaxError(int line, String reason) {
			super(reason);
			this.line = line;
		}
	}

	/** A token: kind i(dentifier) n(integer) f(loat) c(har) s(tring) p(unctuator) #(line) e(nd). */
	static class Tok {
		final char kind;
		final String text;
		final int line;

		Tok(char kind, String text, int line) {
			this.kind = kind;
			this.text = text;
			this.line = line;
		}
	}

	static final String[] PUNCT = { "...", "<<=", ">>=", "->", "++", "--", "<<", ">>", "<=", ">=", "==", "!=", "&&",
			"||", "*=", "/=", "%=", "+=", "-=", "&=", "^=", "|=" };
	static final BinaryOperator[] BIN = { BinaryOperator.MULTIPLY, BinaryOperator.DIVIDE, BinaryOperator.MODULUS,
			BinaryOperator.ADD, BinaryOperator.SUBTRACT, BinaryOperator.SHIFT_LEFT, BinaryOperator.SHIFT_RIGHT,
			BinaryOperator.COMPARE_LT, BinaryOperator.COMPARE_GT, BinaryOperator.COMPARE_LE, BinaryOperator.COMPARE_GE,
			BinaryOperator.COMPARE_EQ, BinaryOperator.COMPARE_NE, BinaryOperator.BITWISE_AND,
			BinaryOperator.BITWISE_EXCLUSIVE_OR, BinaryOperator.BITWISE_INCLUSIVE_OR, BinaryOperator.LOGICAL_AND,
			BinaryOperator.LOGICAL_OR };
	static final AssignmentOperator[] ASG = { AssignmentOperator.NORMAL, AssignmentOperator.ADD,
			AssignmentOperator.SUBTRACT, AssignmentOperator.MULTIPLY, AssignmentOperator.DIVIDE,
			AssignmentOperator.MODULUS, AssignmentOperator.SHIFT_LEFT, AssignmentOperator.SHIFT_RIGHT,
			AssignmentOperator.BITWISE_AND, AssignmentOperator.BITWISE_EXCLUSIVE_OR,
			AssignmentOperator.BITWISE_INCLUSIVE_OR };
	static final UnaryOperator[] PRE = { UnaryOperator.PLUS, UnaryOperator.MINUS, UnaryOperator.BITWISE_COMPLEMENT,
			UnaryOperator.LOGICAL_NEGATION, UnaryOperator.ADDRESS_OF, UnaryOperator.DEREFERENCE,
			UnaryOperator.PRE_INCREMENT, UnaryOperator.PRE_DECREMENT };
	static final Set<String> QUALIFIERS = new HashSet<>(Arrays.asList("const", "volatile", "restrict"));
	static final Set<String> RESERVED = new HashSet<>(Arrays.asList("if", "else", "for", "while", "do", "switch",
			"case", "default", "break", "continue", "return", "goto", "sizeof", "struct", "union", "enum", "typedef"));

	final List<Tok> toks = new ArrayList<>();
	int pos;
	final Deque<Map<String, Symbol>> scopes = new ArrayDeque<>();
	final Set<String> typedefs = new HashSet<>();

	/** Parses one C file into a Program with one TranslationUnit. */
	public static Program parse(String file) throws SyntaxError {
		String src;
		try {
			src = new String(Files.readAllBytes(new File(file).toPath()));
		} catch (IOException | RuntimeException e) {
			throw new SyntaxError(0, "cannot read file (" + e + ")");
		}
		Parser p = new Parser();
		p.lex(src);
		Program prog = new Program();
		prog.addTranslationUnit(p.unit(new File(file).getName()));
		return prog;
	}

	// ---- lexer ----

	void lex(String s) throws SyntaxError {
		int i = 0, n = s.length(), line = 1;
		boolean lineStart = true;
		while (i < n) {
			char c = s.charAt(i);
			if (c == '\n') {
				line++;
				lineStart = true;
				i++;
			} else if (Character.isWhitespace(c))
				i++;
			else if (s.startsWith("//", i))
				while (i < n && s.charAt(i) != '\n')
					i++;
			else if (s.startsWith("/*", i)) {
				int e = s.indexOf("*/", i + 2);
				if (e < 0)
					throw new SyntaxError(line, "unterminated comment");
				for (; i < e + 2; i++)
					if (s.charAt(i) == '\n')
						line++;
			} else if (c == '#' && lineStart) {
				int b = i, l = line;
				while (i < n && s.charAt(i) != '\n') {
					if (s.startsWith("/*", i) && s.indexOf("*/", i) > 0) {
						int e = s.indexOf("*/", i) + 1;
						line += s.substring(i, e).split("\n", -1).length - 1;
						i = e;
					} else if (s.charAt(i) == '\\' && i + 1 < n && s.charAt(i + 1) == '\n') {
						line++;
						i++;
					}
					i++;
				}
				toks.add(new Tok('#', s.substring(b, i).replaceAll("\\s+$", ""), l));
			} else {
				lineStart = false;
				int b = i;
				char k;
				if (c == 'L' && i + 1 < n && (s.charAt(i + 1) == '\'' || s.charAt(i + 1) == '"'))
					c = s.charAt(++i);
				if (Character.isLetter(c) || c == '_') {
					while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'))
						i++;
					k = 'i';
				} else if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1))) {
					boolean hex = s.startsWith("0x", i) || s.startsWith("0X", i);
					while (i < n) {
						char d = s.charAt(i);
						if (Character.isLetterOrDigit(d) || d == '.' || d == '_')
							i++;
						else if ((d == '+' || d == '-') && "eEpP".indexOf(s.charAt(i - 1)) >= 0
								&& (hex == ("pP".indexOf(s.charAt(i - 1)) >= 0)))
							i++;
						else
							break;
					}
					String t = s.substring(b, i);
					k = t.contains(".") || (hex ? t.matches("(?i).*p.*") : t.matches("(?i)[^x]*e.*")) ? 'f' : 'n';
				} else if (c == '\'' || c == '"') {
					i++;
					while (i < n && s.charAt(i) != c && s.charAt(i) != '\n')
						i += s.charAt(i) == '\\' ? 2 : 1;
					if (i >= n || s.charAt(i) != c)
						throw new SyntaxError(line, "unterminated literal");
					i++;
					k = c == '"' ? 's' : 'c';
				} else {
					k = 'p';
					i++;
					for (String p : PUNCT)
						if (s.startsWith(p, b)) {
							i = b + p.length();
							break;
						}
					if ("[](){}.&*+-~!/%<>^|?:;=,".indexOf(c) < 0)
						throw new SyntaxError(line, "unexpected character '" + c + "'");
				}
				toks.add(new Tok(k, s.substring(b, i), line));
			}
		}
		toks.add(new Tok('e', "end of file", line));
	}

	// ---- token helpers ----

	Tok peek(int k) {
		return toks.get(Math.min(pos + k, toks.size() - 1));
	}

	boolean is(String t) {
		Tok k = peek(0);
		return (k.kind == 'p' || k.kind == 'i') && k.text.equals(t);
	}

	boolean accept(String t) {
		if (!is(t))
			return false;
		pos++;
		return true;
	}

	void expect(String t) throws SyntaxError {
		if (!accept(t))
			throw error("expected '" + t + "'");
	}

	SyntaxError error(String what) {
		Tok t = peek(0);
		return new SyntaxError(t.line,
				what + (t.kind == 'e' ? " at end of file" : t.kind == '#' ? " before preprocessor line" : " before '" + t.text + "'"));
	}

	String ident() throws SyntaxError {
		Tok t = peek(0);
		if (t.kind != 'i' || RESERVED.contains(t.text))
			throw error("expected an identifier");
		pos++;
		return t.text;
	}

	Symbol lookup(String name) {
		for (Map<String, Symbol> m : scopes)
			if (m.containsKey(name))
				return m.get(name);
		return null;
	}

	// ---- declarations ----

	TranslationUnit unit(String name) throws SyntaxError {
		TranslationUnit u = new TranslationUnit(name);
		scopes.push(new HashMap<>());
		while (peek(0).kind != 'e') {
			if (peek(0).kind == '#')
				u.addDeclaration(new AnnotationDeclaration(new CodeAnnotation(toks.get(pos++).text)));
			else if (!accept(";"))
				u.addDeclaration(declaration(true));
		}
		return u;
	}

	Specifier keyword(Tok t) {
		if (t.kind == 'i')
			for (Specifier s : Specifier.KEYWORDS)
				if (s.text.equals(t.text))
					return s;
		return null;
	}

	boolean typeStart(Tok t) {
		return keyword(t) != null || t.kind == 'i' && (t.text.equals("struct") || t.text.equals("union")
				|| typedefs.contains(t.text) && lookup(t.text) == null);
	}

	/**
	 * In this stub, a specifier list that begins with enum ends the parse with a SyntaxError.
	 * Cetus, by contrast, parses enum declarations into enumeration nodes.
	 */
	List<Specifier> specifiers() throws SyntaxError {
		List<Specifier> l = new ArrayList<>();
		boolean named = false;
		while (true) {
			Tok t = peek(0);
			Specifier s = keyword(t);
			if (s == null && !named && t.kind == 'i' && typedefs.contains(t.text) && lookup(t.text) == null)
				s = new Specifier(t.text);
			if (s != null) {
				pos++;
				l.add(s);
				named |= s != Specifier.CONST && s != Specifier.VOLATILE && s != Specifier.STATIC
						&& s != Specifier.EXTERN && s != Specifier.TYPEDEF && s != Specifier.REGISTER
						&& s != Specifier.AUTO && s != Specifier.INLINE;
			} else if (is("struct") || is("union")) {
				StringBuilder b = new StringBuilder(toks.get(pos++).text);
				if (peek(0).kind == 'i')
					b.append(' ').append(ident());
				if (accept("{")) {
					b.append(" {\n");
					while (!accept("}")) {
						List<Specifier> ms = specifiers();
						if (ms.isEmpty())
							throw error("expected a member declaration");
						List<VariableDeclarator> ds = new ArrayList<>();
						do
							ds.add(declarator(false));
						while (accept(","));
						expect(";");
						b.append(new VariableDeclaration(ms, ds, false).printed(1));
					}
					b.append('}');
				}
				l.add(new Specifier(b.toString()));
				named = true;
			} else if (is("enum"))
				throw error("enum is not supported");
			else
				return l;
		}
	}

	/**
	 * This stub does not parse parenthesised declarators, such as those of pointers to functions,
	 * and they end in a SyntaxError. Cetus, by contrast, builds a NestedDeclarator for them.
	 */
	VariableDeclarator declarator(boolean abstractOk) throws SyntaxError {
		StringBuilder p = new StringBuilder();
		while (accept("*")) {
			p.append('*');
			while (QUALIFIERS.contains(peek(0).text))
				p.append(toks.get(pos++).text).append(' ');
		}
		String name = null;
		if (peek(0).kind == 'i' && !RESERVED.contains(peek(0).text))
			name = ident();
		else if (!abstractOk)
			throw error("expected a declarator name");
		List<VariableDeclaration> params = null;
		List<Expression> dims = null;
		if (accept("(")) {
			params = new ArrayList<>();
			if (is("void") && peek(1).text.equals(")"))
				params.add(new VariableDeclaration(List.of(Specifier.VOID), List.of(), true));
			pos += params.size();
			while (!accept(")")) {
				if (!params.isEmpty())
					expect(",");
				if (accept("...")) {
					params.add(new VariableDeclaration(List.of(new Specifier("...")), List.of(), true));
					continue;
				}
				List<Specifier> s = specifiers();
				if (s.isEmpty())
					throw error("expected a parameter type");
				VariableDeclarator d = declarator(true);
				params.add(new VariableDeclaration(s, d.head().isEmpty() ? List.of() : List.of(d), true));
			}
		}
		while (accept("[")) {
			if (dims == null)
				dims = new ArrayList<>();
			dims.add(is("]") ? null : assignment());
			expect("]");
		}
		if (is("("))
			throw error("unsupported declarator");
		return new VariableDeclarator(p.toString(), name, dims, params);
	}

	/** A declaration; at file level a function definition too. */
	Declaration declaration(boolean global) throws SyntaxError {
		List<Specifier> specs = specifiers();
		if (specs.isEmpty())
			throw error("expected a declaration");
		List<VariableDeclarator> ds = new ArrayList<>();
		if (!accept(";")) {
			do {
				VariableDeclarator d = declarator(false);
				if (specs.contains(Specifier.TYPEDEF))
					typedefs.add(d.name);
				else
					scopes.peek().put(d.name, d);
				if (global && ds.isEmpty() && d.params != null && is("{")) {
					scopes.push(new HashMap<>());
					for (VariableDeclaration pd : d.params)
						for (Traversable t : pd.getChildren())
							if (((VariableDeclarator) t).name != null)
								scopes.peek().put(((VariableDeclarator) t).name, (VariableDeclarator) t);
					CompoundStatement body = compound();
					scopes.pop();
					return new Procedure(specs, d, body);
				}
				if (accept("="))
					d.setInitializer(initializer());
				ds.add(d);
			} while (accept(","));
			expect(";");
		}
		return new VariableDeclaration(specs, ds, false);
	}

	Expression initializer() throws SyntaxError {
		if (!accept("{"))
			return assignment();
		List<Expression> l = new ArrayList<>();
		while (!accept("}")) {
			l.add(initializer());
			if (!is("}"))
				expect(",");
		}
		return new Initializer(l);
	}

	// ---- statements ----

	CompoundStatement compound() throws SyntaxError {
		expect("{");
		scopes.push(new HashMap<>());
		CompoundStatement c = new CompoundStatement();
		while (!accept("}")) {
			if (peek(0).kind == 'e')
				throw error("expected '}'");
			c.addStatement(statement());
		}
		scopes.pop();
		return c;
	}

	/** A statement as a CompoundStatement, wrapping a single one (with what a label needs after it). */
	CompoundStatement body() throws SyntaxError {
		Statement s = statement();
		if (s instanceof CompoundStatement && s.getAnnotations().isEmpty())
			return (CompoundStatement) s;
		CompoundStatement c = new CompoundStatement();
		c.addStatement(s);
		while (s instanceof Label || s instanceof Case || s instanceof Default || s instanceof AnnotationStatement)
			c.addStatement(s = statement());
		return c;
	}

	Statement statement() throws SyntaxError {
		Tok t = peek(0);
		if (t.kind == '#') {
			pos++;
			if (!t.text.matches("(?s)#\\s*pragma\\b.*"))
				return new AnnotationStatement(new CodeAnnotation(t.text));
			if (is("}"))
				return new AnnotationStatement(new PragmaAnnotation(t.text));
			Statement s = statement();
			s.getAnnotations().add(0, new PragmaAnnotation(t.text));
			return s;
		}
		if (is("{"))
			return compound();
		if (typeStart(t))
			return new DeclarationStatement(declaration(false));
		if (accept(";"))
			return new NullStatement();
		if (t.kind == 'i' && !RESERVED.contains(t.text) && peek(1).text.equals(":") && peek(1).kind == 'p') {
			pos += 2;
			return new Label(t.text);
		}
		if (t.kind == 'i')
			switch (t.text) {
			case "if": {
				pos++;
				Expression c = paren();
				CompoundStatement th = body();
				return new IfStatement(c, th, accept("else") ? body() : null);
			}
			case "while": {
				pos++;
				Expression c = paren();
				return new WhileLoop(c, body());
			}
			case "do": {
				pos++;
				CompoundStatement b = body();
				expect("while");
				Expression c = paren();
				expect(";");
				return new DoLoop(b, c);
			}
			case "for": {
				pos++;
				expect("(");
				scopes.push(new HashMap<>());
				Statement init = typeStart(peek(0)) ? new DeclarationStatement(declaration(false))
						: accept(";") ? new NullStatement() : new ExpressionStatement(exprEnd(";"));
				Expression c = is(";") ? null : expression();
				expect(";");
				Expression st = is(")") ? null : expression();
				expect(")");
				ForLoop f = new ForLoop(init, c, st, body());
				scopes.pop();
				return f;
			}
			case "switch": {
				pos++;
				Expression c = paren();
				return new SwitchStatement(c, body());
			}
			case "case": {
				pos++;
				Expression c = conditional();
				expect(":");
				return new Case(c);
			}
			case "default":
				pos++;
				expect(":");
				return new Default();
			case "break":
			case "continue":
				pos++;
				expect(";");
				return t.text.equals("break") ? new BreakStatement() : new ContinueStatement();
			case "return":
				pos++;
				return new ReturnStatement(accept(";") ? null : exprEnd(";"));
			case "goto": {
				pos++;
				String l = ident();
				expect(";");
				return new GotoStatement(l);
			}
			case "else":
				throw error("'else' without 'if'");
			}
		return new ExpressionStatement(exprEnd(";"));
	}

	Expression paren() throws SyntaxError {
		expect("(");
		return exprEnd(")");
	}

	Expression exprEnd(String end) throws SyntaxError {
		Expression e = expression();
		expect(end);
		return e;
	}

	// ---- expressions ----

	Expression expression() throws SyntaxError {
		Expression e = assignment();
		if (!is(","))
			return e;
		List<Expression> l = new ArrayList<>(List.of(e));
		while (accept(","))
			l.add(assignment());
		return new CommaExpression(l);
	}

	Expression assignment() throws SyntaxError {
		Expression l = conditional();
		if (peek(0).kind == 'p')
			for (AssignmentOperator op : ASG)
				if (accept(op.text))
					return new AssignmentExpression(l, op, assignment());
		return l;
	}

	Expression conditional() throws SyntaxError {
		Expression c = binary(4);
		if (!accept("?"))
			return c;
		Expression t = expression();
		expect(":");
		return new ConditionalExpression(c, t, conditional());
	}

	Expression binary(int min) throws SyntaxError {
		Expression l = cast();
		while (true) {
			BinaryOperator op = null;
			if (peek(0).kind == 'p')
				for (BinaryOperator b : BIN)
					if (b.prec >= min && is(b.text))
						op = b;
			if (op == null)
				return l;
			pos++;
			l = new BinaryExpression(l, op, binary(op.prec + 1));
		}
	}

	/** A type name in a cast or sizeof, as text. */
	String typeName() throws SyntaxError {
		StringBuilder b = new StringBuilder();
		for (Specifier s : specifiers())
			b.append(b.length() > 0 ? " " : "").append(s);
		VariableDeclarator d = declarator(true);
		if (d.name != null)
			throw error("unexpected name in type");
		return d.head().isEmpty() ? b.toString() : b + " " + d.head();
	}

	Expression cast() throws SyntaxError {
		if (is("(") && typeStart(peek(1))) {
			pos++;
			String type = typeName();
			expect(")");
			if (is("{"))
				throw error("compound literals are not supported");
			return new Typecast(type, cast());
		}
		return unary();
	}

	Expression unary() throws SyntaxError {
		if (peek(0).kind == 'p')
			for (UnaryOperator op : PRE)
				if (accept(op.text))
					return new UnaryExpression(op, op.text.length() == 2 ? unary() : cast());
		if (accept("sizeof")) {
			if (is("(") && typeStart(peek(1))) {
				pos++;
				String type = typeName();
				expect(")");
				return new SizeofExpression(type, null);
			}
			return new SizeofExpression(null, unary());
		}
		return postfix();
	}

	Expression postfix() throws SyntaxError {
		Expression e = primary();
		while (true) {
			if (accept("[")) {
				Expression i = exprEnd("]");
				if (e instanceof ArrayAccess)
					e.getChildren().add(i);
				else
					e = new ArrayAccess(e, i);
			} else if (accept("(")) {
				List<Expression> args = new ArrayList<>();
				while (!accept(")")) {
					if (!args.isEmpty())
						expect(",");
					args.add(assignment());
				}
				e = new FunctionCall(e, args);
			} else if (is(".") || is("->")) {
				AccessOperator op = accept(".") ? AccessOperator.MEMBER_ACCESS : AccessOperator.POINTER_ACCESS;
				if (op == AccessOperator.POINTER_ACCESS)
					pos++;
				e = new AccessExpression(e, op, new Identifier(ident()));
			} else if (accept("++"))
				e = new UnaryExpression(UnaryOperator.POST_INCREMENT, e);
			else if (accept("--"))
				e = new UnaryExpression(UnaryOperator.POST_DECREMENT, e);
			else
				return e;
		}
	}

	Expression primary() throws SyntaxError {
		Tok t = peek(0);
		switch (t.kind) {
		case 'i':
			if (RESERVED.contains(t.text) || keyword(t) != null)
				break;
			pos++;
			return new Identifier(t.text, lookup(t.text));
		case 'n': {
			pos++;
			String d = t.text.replaceAll("[uUlL]+$", "").replace("_", "");
			int radix = d.matches("0[xX].*") ? 16 : d.matches("0[bB].*") ? 2 : d.length() > 1 && d.startsWith("0") ? 8 : 10;
			try {
				return new IntegerLiteral(new BigInteger(radix == 10 || radix == 8 ? d : d.substring(2), radix).longValue(),
						t.text);
			} catch (NumberFormatException e) {
				throw new SyntaxError(t.line, "bad integer constant '" + t.text + "'");
			}
		}
		case 'f':
			pos++;
			try {
				return new FloatLiteral(Double.parseDouble(t.text.replaceAll("[fFlL]$", "")), t.text);
			} catch (NumberFormatException e) {
				throw new SyntaxError(t.line, "bad floating constant '" + t.text + "'");
			}
		case 'c':
			pos++;
			return new CharLiteral(t.text);
		case 's': {
			StringBuilder b = new StringBuilder();
			while (peek(0).kind == 's')
				b.append(b.length() > 0 ? " " : "").append(toks.get(pos++).text);
			return new StringLiteral(b.toString());
		}
		case 'p':
			if (accept("("))
				return exprEnd(")");
		}
		throw error("expected an expression");
	}
}
