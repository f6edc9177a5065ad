/*
 * Turns a Throwable into a message for display, built from the application's string resources, and
 * returns null when the throwable or the application context is null. Library exceptions keep
 * their own message unless it equals a fixed built-in literal; that literal is swapped for the
 * matching localized resource. Network, TLS, JSON parsing and null-pointer exceptions map to fixed
 * resources. An exception raised while building the message is swallowed, and the method returns
 * whatever result held at that point.
 */
package com.elnoren.library.exception;

import android.content.Context;

import com.elnoren.library.R;
import com.elnoren.library.app.ApplicationDelegate;
import com.elnoren.library.network.ApiDataEmptyException;
import com.elnoren.library.network.ApiException;
import com.elnoren.library.network.ServerException;
import com.elnoren.library.util.Checkman;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.util.Objects;

import javax.net.ssl.SSLException;

/**
 * 异常对象管理，将异常转换为可展示的提示信息
 */
public class Exceptions {
    private Exceptions() {
    }

    /**
     * Branches are tested in order and the first instanceof match wins, so a throwable that
     * matches several types takes the earliest branch.
     */
    @SuppressWarnings("ConstantConditions")
    public static String toString(Throwable throwable) {
        Context context = ApplicationDelegate.get().getApplication();
        if (throwable == null || context == null) {
            return null;
        }
        String result = null;
        try {
            if (throwable instanceof ApiDataEmptyException) {
                result = throwable.getMessage();
                if (Objects.equals(result, "接口异常，数据为空")) {
                    result = context.getString(R.string.cl_exception_api_data_empty_exception);
                }
            } else if (throwable instanceof ApiException) {
                result = throwable.getMessage();
                if (Objects.equals(result, "接口异常")) {
                    result = context.getString(R.string.cl_exception_api_exception);
                }
            } else if (throwable instanceof ServerException) {
                result = throwable.getMessage();
                if (Objects.equals(result, "服务异常，请稍后再试")) {
                    result = context.getString(R.string.cl_exception_server_exception);
                } else if (Objects.equals(result, "服务异常，请稍后再试(" + ((ServerException) throwable).getCode() + ")")) {
                    result = context.getString(R.string.cl_exception_server_exception).concat("(" + ((ServerException) throwable).getCode() + ")");
                }
            } else if (throwable instanceof MessageException) {
                // MessageException and IOMessageException return their message unchanged, which
                // may be null.
                result = throwable.getMessage();
            } else if (throwable instanceof IOMessageException) {
                result = throwable.getMessage();
            } else if (throwable instanceof UnknownHostException) {
                // The message depends on Checkman.isNetworkConnected: connected gives the
                // unknown-host text, not connected gives the network-unavailable text.
                if (Checkman.isNetworkConnected(context)) {
                    result = context.getString(R.string.cl_exception_unknown_host_exception);
                } else {
                    result = context.getString(R.string.cl_exception_network_unavailable);
                }
            } else if (throwable instanceof SocketTimeoutException) {
                result = context.getString(R.string.cl_exception_socket_timeout_exception);
            } else if (throwable instanceof ConnectException) {
                result = context.getString(R.string.cl_exception_connect_exception);
            } else if (throwable instanceof SSLException) {
                result = context.getString(R.string.cl_exception_ssl_exception);
            } else if (throwable instanceof CertPathValidatorException) {
                result = context.getString(R.string.cl_exception_cert_path_validator_exception);
            } else if (throwable instanceof NoRouteToHostException) {
                result = context.getString(R.string.cl_exception_no_route_to_host_exception);
            } else if (throwable instanceof ProtocolException) {
                result = context.getString(R.string.cl_exception_protocol_exception);
            } else if (throwable instanceof NullPointerException) {
                result = context.getString(R.string.cl_exception_null_pointer_exception);
            } else if (throwable instanceof JsonSyntaxException) {
                result = context.getString(R.string.cl_exception_json_syntax_exception);
            } else {
                throwable.getClass().getSimpleName();
                // Unmatched types get the generic text plus the simple class name and message.
                // Example: an IllegalStateException with message "boom" yields the generic text, a
                // new line and "{ IllegalStateException: boom }".
                String errMessage = "\n{ " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage() + " }";
                result = context.getString(R.string.cl_exception_unknown).concat(errMessage);
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
