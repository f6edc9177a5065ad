package com.bribetor.androidnma.activityzhjy.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * 指纹验证核心：通过系统的 FingerprintManager 判断设备是否支持指纹、是否已录入指纹，
 * 发起和取消一次指纹验证，并把结果回调给页面。
 */
@SuppressWarnings("deprecation")
public class FingerprintCore {

	/**
	 * 指纹验证结果回调
	 */
	public interface IFingerprintResultListener {
		/** 指纹验证通过 */
		void onAuthenticateSuccess();

		/** 指纹不匹配(可继续验证) */
		void onAuthenticateFailed(int helpId);

		/** 验证出错，本次验证结束 */
		void onAuthenticateError(int errMsgId);

		/** 发起验证的结果 */
		void onStartAuthenticateResult(boolean isSuccess);
	}

	private FingerprintManager mFingerprintManager;
	private IFingerprintResultListener mResultListener;
	private CancellationSignal mCancellationSignal;
	private boolean mAuthenticating = false;

	private final FingerprintManager.AuthenticationCallback mAuthCallback = new FingerprintManager.AuthenticationCallback() {
		@Override
		public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
			mAuthenticating = false;
			if (mResultListener != null) {
				mResultListener.onAuthenticateSuccess();
			}
		}

		@Override
		public void onAuthenticationFailed() {
			if (mResultListener != null) {
				mResultListener.onAuthenticateFailed(0);
			}
		}

		@Override
		public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
			if (mResultListener != null) {
				mResultListener.onAuthenticateFailed(helpCode);
			}
		}

		@Override
		public void onAuthenticationError(int errorCode, CharSequence errString) {
			boolean canceledByUs = !mAuthenticating;
			mAuthenticating = false;
			// 本页面主动取消时不再提示错误
			if (!canceledByUs && mResultListener != null) {
				mResultListener.onAuthenticateError(errorCode);
			}
		}
	};

	public FingerprintCore(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mFingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
		}
	}

	public void setFingerprintResultListener(IFingerprintResultListener listener) {
		mResultListener = listener;
	}

	/**
	 * 设备是否有指纹硬件
	 */
	public boolean isSupport() {
		try {
			return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 设备是否已录入指纹
	 */
	public boolean isHasEnrolledFingerprints() {
		try {
			return isSupport() && mFingerprintManager.hasEnrolledFingerprints();
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isAuthenticating() {
		return mAuthenticating;
	}

	/**
	 * 发起一次指纹验证
	 */
	public void startAuthenticate() {
		if (mAuthenticating) {
			return;
		}
		boolean started = false;
		if (isHasEnrolledFingerprints()) {
			try {
				mCancellationSignal = new CancellationSignal();
				mAuthenticating = true;
				mFingerprintManager.authenticate(null, mCancellationSignal, 0, mAuthCallback, null);
				started = true;
			} catch (SecurityException e) {
				e.printStackTrace();
				mAuthenticating = false;
			}
		}
		if (mResultListener != null) {
			mResultListener.onStartAuthenticateResult(started);
		}
	}

	/**
	 * 取消正在进行的指纹验证
	 */
	public void cancelAuthenticate() {
		mAuthenticating = false;
		if (mCancellationSignal != null) {
			mCancellationSignal.cancel();
			mCancellationSignal = null;
		}
	}

	public void onDestroy() {
		cancelAuthenticate();
		mResultListener = null;
		mFingerprintManager = null;
	}
}
