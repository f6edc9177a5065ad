package com.bribetor.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 计算四则运算表达式字符串，如 "(1+2)*3.5"
 */
public class CaculateStringExpression {

	private final String exp;
	private int pos;

	private CaculateStringExpression(String exp) {
		this.exp = exp.replaceAll("\\s", "");
	}

	/**
	 * 计算表达式(支持 + - * / 和括号)，结果最多保留两位小数，去掉末尾的0，如 "7"、"2.5"
	 * @throws IllegalArgumentException 表达式不正确
	 * @throws ArithmeticException 除数为0
	 */
	public static String cacComplex(String expression) {
		CaculateStringExpression c = new CaculateStringExpression(expression);
		BigDecimal value = c.parseExpression();
		if (c.pos != c.exp.length()) {
			throw new IllegalArgumentException("表达式不正确: " + expression);
		}
		value = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		if (value.signum() == 0) {
			return "0";
		}
		return value.toPlainString();
	}

	private BigDecimal parseExpression() {
		BigDecimal value = parseTerm();
		while (pos < exp.length()) {
			char c = exp.charAt(pos);
			if (c == '+') {
				pos++;
				value = value.add(parseTerm());
			} else if (c == '-') {
				pos++;
				value = value.subtract(parseTerm());
			} else {
				break;
			}
		}
		return value;
	}

	private BigDecimal parseTerm() {
		BigDecimal value = parseFactor();
		while (pos < exp.length()) {
			char c = exp.charAt(pos);
			if (c == '*') {
				pos++;
				value = value.multiply(parseFactor());
			} else if (c == '/') {
				pos++;
				value = value.divide(parseFactor(), 10, RoundingMode.HALF_UP);
			} else {
				break;
			}
		}
		return value;
	}

	private BigDecimal parseFactor() {
		if (pos >= exp.length()) {
			throw new IllegalArgumentException("表达式不完整: " + exp);
		}
		char c = exp.charAt(pos);
		if (c == '-') {
			pos++;
			return parseFactor().negate();
		}
		if (c == '+') {
			pos++;
			return parseFactor();
		}
		if (c == '(') {
			pos++;
			BigDecimal value = parseExpression();
			if (pos >= exp.length() || exp.charAt(pos) != ')') {
				throw new IllegalArgumentException("括号不匹配: " + exp);
			}
			pos++;
			return value;
		}
		int start = pos;
		while (pos < exp.length() && (Character.isDigit(exp.charAt(pos)) || exp.charAt(pos) == '.')) {
			pos++;
		}
		if (start == pos) {
			throw new IllegalArgumentException("表达式不正确: " + exp);
		}
		return new BigDecimal(exp.substring(start, pos));
	}
}
