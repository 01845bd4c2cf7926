/*
 * A four-function calculator that evaluates strictly left to right: each operator key folds the
 * shown number into mAcc with the pending mOp, then stores itself as the next pending operator.
 * The display text is the only operand store, and mNew decides whether the next digit extends it
 * or replaces it.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 计算器: four-function calculator. The keys are but19, but20, but1..but18 in layout order (five
 * rows of four); KEYS gives each its label, and onClick works from the label.
 */
public class CalculatorActivity extends BaseClientActivity implements View.OnClickListener {

	private final String mPageName = "CalculatorActivity";

	private static final int[] IDS = { R.id.but19, R.id.but20, R.id.but1, R.id.but2,
			R.id.but3, R.id.but4, R.id.but5, R.id.but6, R.id.but7, R.id.but8, R.id.but9, R.id.but10,
			R.id.but11, R.id.but12, R.id.but13, R.id.but14, R.id.but15, R.id.but16, R.id.but17,
			R.id.but18 };
	/**
	 * Its characters match IDS position for position, so both must keep 20 entries in the same
	 * order.
	 */
	private static final String KEYS = "C←%÷789×456−123+±0.=";

	private EditText mEdit;
	private double mAcc;
	private char mOp; // pending operator, 0 if none
	private boolean mNew = true; // the next digit starts a new number

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_calculator_activity);
		new SetTopView(this, R.string.my_app_jisuanqi);

		mEdit = (EditText) findViewById(R.id.edt1);
		mEdit.setText("0");
		for (int i = 0; i < IDS.length; i++) {
			Button key = (Button) findViewById(IDS[i]);
			key.setText(String.valueOf(KEYS.charAt(i)));
			key.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Keys are told apart only by the first character of their label, set from KEYS in
		// onCreate.
		char c = ((Button) v).getText().charAt(0);
		String text = mEdit.getText().toString();
		if (Character.isDigit(c) || c == '.') {
			if (mNew) {
				text = "0";
			}
			// Drops the lone leading 0 so typing 5 shows 5, not 05; a decimal point keeps it,
			// giving 0.
			if (c != '.' && text.equals("0")) {
				text = "";
			}
			// A second point in the same number is ignored.
			if (c != '.' || text.indexOf('.') < 0) {
				text += c;
			}
			mNew = false;
		} else if (c == 'C') {
			text = "0";
			mAcc = 0;
			mOp = 0;
			mNew = true;
		} else if (c == '←') {
			// After a result or operator, backspace clears the whole display; a lone minus left
			// over also becomes 0, so -5 then ← gives 0.
			text = mNew ? "" : text.substring(0, text.length() - 1);
			if (text.length() == 0 || text.equals("-")) {
				text = "0";
			}
		} else if (c == '±' || c == '%') {
			double x = Double.parseDouble(text);
			double r = c == '%' ? x / 100 : -x;
			text = format(r);
			// An infinite or NaN result is shown but marked finished, so the next digit replaces
			// it.
			mNew = Double.isInfinite(r) || Double.isNaN(r);
		} else { // + − × ÷ =
			// Pressing operators twice in a row only swaps the pending one; otherwise the chain
			// runs left to right, so 2 + 3 × 4 = gives 20, not 14.
			if (!mNew) {
				double x = Double.parseDouble(text);
				mAcc = mOp == 0 ? x : calc(mAcc, mOp, x);
				text = format(mAcc);
			}
			mOp = c == '=' ? 0 : c;
			mNew = true;
		}
		mEdit.setText(text);
	}

	private static double calc(double a, char op, double b) {
		switch (op) {
		case '+':
			return a + b;
		case '−':
			return a - b;
		case '×':
			return a * b;
		default:
			return a / b;
		}
	}

	/** 12 significant digits without trailing zeros, so 0.1+0.2 shows 0.3. */
	private static String format(double d) {
		if (Double.isInfinite(d) || Double.isNaN(d)) {
			return String.valueOf(d);
		}
		// new BigDecimal(d) keeps the double's exact binary value, so the rounding to 12
		// significant digits is what hides the error.
		return new BigDecimal(d).round(new MathContext(12)).stripTrailingZeros().toPlainString();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
}
