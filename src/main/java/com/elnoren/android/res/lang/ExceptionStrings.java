/*
 * Maps a Throwable to a readable, localized error message, usually prefixed with a numeric code. A
 * fixed table assigns codes to exact exception classes. A built-in handler turns a code into a
 * string resource, and caller-registered ExceptionString handlers are checked before it. The entry
 * point string() walks the custom handlers in list order, then the built-in one, and finally falls
 * back to the generic message without a code. All state is static and shared by every caller in
 * the process.
 */
package com.elnoren.android.res.lang;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.media.MediaCryptoException;
import android.media.MediaDrmException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLException;
import android.os.NetworkOnMainThreadException;
import android.os.ParcelFormatException;
import android.util.Base64DataException;
import android.view.InflateException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoren.android.res.R;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.BufferOverflowException;
import java.nio.channels.ClosedChannelException;
import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.json.JSONException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于管理异常
 */
public class ExceptionStrings {

    /**
     * Keys are matched by exact class, so a subclass that is not listed gets no code even if its
     * parent is listed. Codes are grouped by thousands: 1xxx for java and javax classes, 2xxx for
     * Android framework classes, 3xxx for JSON and XML parser classes.
     */
    private static final Map<Class<? extends Throwable>, Integer> EXCEPTION_CODE;
    /**
     * Custom handlers, newest first. They are consulted before the built-in handler.
     */
    private final static List<ExceptionString> EXCEPTION_STRING_LIST;
    /**
     * Fallback handler, used only when no custom handler matched.
     */
    private final static ExceptionString BASIC_EXCEPTION_STRING;

    static {
        EXCEPTION_CODE = new HashMap<>();
        EXCEPTION_CODE.put(UnknownHostException.class, 1001);
        EXCEPTION_CODE.put(SocketTimeoutException.class, 1002);
        EXCEPTION_CODE.put(ConnectException.class, 1003);
        EXCEPTION_CODE.put(SSLException.class, 1004);
        EXCEPTION_CODE.put(NoRouteToHostException.class, 1005);
        EXCEPTION_CODE.put(CertPathValidatorException.class, 1007);
        EXCEPTION_CODE.put(SocketException.class, 1008);
        EXCEPTION_CODE.put(NullPointerException.class, 1010);
        EXCEPTION_CODE.put(IOException.class, 1011);
        EXCEPTION_CODE.put(IndexOutOfBoundsException.class, 1012);
        EXCEPTION_CODE.put(FileNotFoundException.class, 1013);
        EXCEPTION_CODE.put(ClassCastException.class, 1014);
        EXCEPTION_CODE.put(IllegalStateException.class, 1015);
        EXCEPTION_CODE.put(EOFException.class, 1016);
        EXCEPTION_CODE.put(SSLProtocolException.class, 1017);
        EXCEPTION_CODE.put(SSLKeyException.class, 1018);
        EXCEPTION_CODE.put(SSLHandshakeException.class, 1019);
        EXCEPTION_CODE.put(SSLPeerUnverifiedException.class, 1020);
        EXCEPTION_CODE.put(PortUnreachableException.class, 1021);
        EXCEPTION_CODE.put(BindException.class, 1022);
        EXCEPTION_CODE.put(BufferOverflowException.class, 1023);
        EXCEPTION_CODE.put(MalformedURLException.class, 1024);
        EXCEPTION_CODE.put(URISyntaxException.class, 1025);
        EXCEPTION_CODE.put(CloneNotSupportedException.class, 1026);
        EXCEPTION_CODE.put(GeneralSecurityException.class, 1027);
        EXCEPTION_CODE.put(ExecutionException.class, 1028);
        EXCEPTION_CODE.put(CertificateException.class, 1029); // 证书异常
        EXCEPTION_CODE.put(SecurityException.class, 1030); // 安全异常,拒绝访问(连接等)
        EXCEPTION_CODE.put(NoSuchElementException.class, 1031); // 没有元素异常
        EXCEPTION_CODE.put(EmptyStackException.class, 1032); // 空栈异常
        EXCEPTION_CODE.put(ZipException.class, 1033);
        EXCEPTION_CODE.put(ClosedChannelException.class, 1034);
        EXCEPTION_CODE.put(ProtocolException.class, 1035); // 请求的协议发生错误

        EXCEPTION_CODE.put(ActivityNotFoundException.class, 2001);
        EXCEPTION_CODE.put(Resources.NotFoundException.class, 2002);
        EXCEPTION_CODE.put(InflateException.class, 2003);

        // 在主线程中执行网络请求
        EXCEPTION_CODE.put(NetworkOnMainThreadException.class, 2004);

        // SQL异常
        EXCEPTION_CODE.put(SQLException.class, 2005);

        // 将Base64编码的数据转化为二进制非法
        EXCEPTION_CODE.put(Base64DataException.class, 2006);

        // Parcel分析异常
        EXCEPTION_CODE.put(ParcelFormatException.class, 2007);

        // Media Drm 异常
        EXCEPTION_CODE.put(MediaDrmException.class, 2008);

        // Media Crypto 异常
        EXCEPTION_CODE.put(MediaCryptoException.class, 2009);

        // GL异常
        EXCEPTION_CODE.put(GLException.class, 2010);


        EXCEPTION_CODE.put(JSONException.class, 3001);
        EXCEPTION_CODE.put(XmlPullParserException.class, 3002);
        EXCEPTION_CODE.put(SAXException.class, 3003);


        EXCEPTION_STRING_LIST = new ArrayList<>();

        // Handles only exceptions whose exact class has a code, which keeps every message it
        // returns prefixed with a nonzero code.
        BASIC_EXCEPTION_STRING = new ExceptionString() {
            @Override
            public boolean compare(@NonNull Throwable throwable) {
                // Because compare() needs an exact class entry, an unlisted subclass such as a
                // custom IOException subclass is rejected here. string() then returns the plain
                // generic message for it.
                return exceptionCode(throwable.getClass()) > 0;
            }

            @Override
            public String string(@NonNull Context context, @NonNull Throwable throwable) {
                // A class that reaches here always has a code, so the instanceof tests below only
                // group classes that are listed in the table. Example: a ConnectException yields
                // code 1003 and the socket message.
                Class exceptionClazz = throwable.getClass();
                int code = exceptionCode(exceptionClazz);
                if (exceptionClazz == UnknownHostException.class) {
                    // 域名解析异常
                    final boolean connectedNetwork = isNetworkConnected(context);
                    // When DNS resolution fails, device connectivity decides which text to show:
                    // host-resolution failure, or network unavailable. For example, with no active
                    // network the result is "[1001]" plus the network-unavailable string.
                    return append(code, connectedNetwork ?
                            context.getString(R.string.cx_exception_unknown_host_exception) :
                            context.getString(R.string.cx_exception_unknown_host_exception_network_unavailable)
                    );
                } else if (exceptionClazz == SocketTimeoutException.class) {
                    // 连接超时
                    return append(code, context.getString(R.string.cx_exception_socket_timeout_exception));
                } else if (exceptionClazz == SSLProtocolException.class ||
                        exceptionClazz == SSLKeyException.class ||
                        exceptionClazz == SSLHandshakeException.class ||
                        exceptionClazz == SSLPeerUnverifiedException.class ||
                        throwable instanceof SSLException) {
                    // Every SSL class in the table, including the base SSLException, shares one
                    // message; only the code prefix tells them apart.
                    return append(code, context.getString(R.string.cx_exception_ssl_exception));
                } else if (exceptionClazz == ConnectException.class ||
                        exceptionClazz == PortUnreachableException.class ||
                        exceptionClazz == NoRouteToHostException.class ||
                        throwable instanceof SocketException) {
                    // Also covers BindException and SocketException itself, since both are
                    // instances of SocketException.
                    return append(code, context.getString(R.string.cx_exception_socket_exception));
                } else if (exceptionClazz == CertPathValidatorException.class ||
                        throwable instanceof GeneralSecurityException) {
                    // Covers CertPathValidatorException, CertificateException and
                    // GeneralSecurityException, which all fall under GeneralSecurityException.
                    return append(code, context.getString(R.string.cx_exception_general_security_exception));
                } else if (throwable instanceof JSONException) {
                    return append(code, context.getString(R.string.cx_exception_json_exception));
                } else {
                    // Any other listed class, for example NullPointerException, gets the generic
                    // text with its own code, giving "[1010]" plus the generic string.
                    return append(code, context.getString(R.string.cx_exception));
                }
            }
        };
    }

    /**
     * 获取异常编码
     *
     * @param throwableClass 异常类型
     * @return 异常编码
     */
    public static int exceptionCode(Class<? extends Throwable> throwableClass) {
        // Returns 0 when the class is absent or null, because HashMap allows a null key lookup.
        // Callers treat 0 as "no code".
        Integer code = EXCEPTION_CODE.get(throwableClass);
        return code != null ? code : 0;
    }

    /**
     * 添加自定义的处理方式
     *
     * @param exceptionString 异常处理方式
     */
    public static void addString(ExceptionString exceptionString) {
        // Duplicates are detected with equals(), so registering the same handler twice has no
        // effect. Inserting at index 0 means the most recently added handler is tried first.
        if (!EXCEPTION_STRING_LIST.contains(exceptionString)) {
            // 优先自定义的处理
            EXCEPTION_STRING_LIST.add(0, exceptionString);
        }
    }

    /**
     * 获取对应的错误信息
     *
     * @param context   用于获取对应的资源
     * @param throwable 异常
     * @return 对应的错误信息
     */
    public static String string(@NonNull Context context, @Nullable Throwable throwable) {
        // 如果异常有值
        if (throwable != null) {
            // 优先检索自定义中的异常信息
            for (ExceptionString exceptionString : EXCEPTION_STRING_LIST) {
                // The first handler whose compare() returns true wins; later handlers and the
                // built-in one are not asked.
                if (exceptionString.compare(throwable)) return exceptionString.string(context, throwable);
            }
            // 然后检索基础异常
            if (BASIC_EXCEPTION_STRING.compare(throwable)) return BASIC_EXCEPTION_STRING.string(context, throwable);
        }
        // Reached for a null throwable, or one no handler accepts; this message carries no code
        // prefix.
        return context.getString(R.string.cx_exception);
    }


    /**
     * Formats as bracketed code followed by the message with no space, for example code 1002 gives
     * "[1002]" followed by the timeout text.
     */
    private static String append(int code, String errorMessage) {
        return "[" + code + "]" + errorMessage;
    }

    /**
     * 检测网络是否连接
     *
     * @param context 上下文
     * @return 是否连接
     */
    private static boolean isNetworkConnected(Context context) {
        NetworkInfo info = null;
        // The application context is used to look up the service, not the caller's context.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline.
        if (manager == null) return false;
        // Any failure while querying, such as a missing network-state permission, is printed and
        // treated as offline.
        try {
            info = manager.getActiveNetworkInfo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return info != null && info.isConnected();
    }
}
