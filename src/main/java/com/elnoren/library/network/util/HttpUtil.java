/*
 * Provides blocking HTTP helpers built on ApiNonRESTful, returning a raw Response, a string or
 * bytes, and each one executes its call on the calling thread. Without interceptors, the
 * non-upload helpers take their Retrofit from Retrofits.with for DOMAIN_ELNOREN_COM. Any
 * interceptor makes them build a new Retrofit through Retrofits.builder, which the upload helpers
 * always do, raising the write timeout to OkHttpBuilder.TIMEOUT_MAX_VALUE. The string, byte and
 * upload helpers throw ServerException with the status code for non-2xx replies and return null
 * for a 2xx reply without a body.
 */
package com.elnoren.library.network.util;

import android.content.Context;
import android.net.Uri;

import com.elnoren.android.file.FileExtensions;
import com.elnoren.android.file.MimeTypes;
import com.elnoren.library.network.Retrofits;
import com.elnoren.library.network.ServerException;
import com.elnoren.library.network.okhttp.OkHttpBuilder;
import com.elnoren.library.network.retrofit.ApiNonRESTful;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpUtil {

    /**
     * execute() runs synchronously, and the returned Response is handed to the caller unchecked,
     * whatever its status.
     */
    public static Response<ResponseBody> get(String endpoint) throws Exception {
        return Retrofits.with(ApiNonRESTful.DOMAIN_ELNOREN_COM).create(ApiNonRESTful.class).get(endpoint).execute();
    }

    /**
     * A null or empty interceptor array takes the same path as get(endpoint); otherwise a fresh
     * Retrofit is built on every call with the interceptors added.
     */
    public static Response<ResponseBody> get(String endpoint, Interceptor... interceptors) throws Exception {
        if (interceptors == null || interceptors.length == 0) {
            return Retrofits.with(ApiNonRESTful.DOMAIN_ELNOREN_COM).create(ApiNonRESTful.class).get(endpoint).execute();
        }
        return Retrofits.builder()
                .addInterceptors(interceptors)
                .build(ApiNonRESTful.DOMAIN_ELNOREN_COM)
                .create(ApiNonRESTful.class)
                .get(endpoint)
                .execute();
    }

    public static String getString(String url) throws Exception {
        // The cast selects the Interceptor overload; a bare null would match both this and the Map
        // overload and would not compile.
        return getString(url, (Interceptor) null);
    }

    public static String getString(String endpoint, Interceptor interceptor) throws Exception {
        Response<ResponseBody> response;
        if (interceptor == null) {
            response = Retrofits.with(ApiNonRESTful.DOMAIN_ELNOREN_COM).create(ApiNonRESTful.class).get(endpoint).execute();
        } else {
            response = Retrofits.builder()
                    .addInterceptors(interceptor)
                    .build(ApiNonRESTful.DOMAIN_ELNOREN_COM)
                    .create(ApiNonRESTful.class)
                    .get(endpoint)
                    .execute();
        }
        // A 2xx reply returns the whole body as text, a 2xx reply without a body falls through to
        // null, and any other status throws ServerException(code).
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                return responseBody.string();
            }
        } else {
            throw new ServerException(response.code());
        }
        return null;
    }

    public static byte[] getBytes(String endpoint) throws Exception {
        // The null varargs array reaches get, whose null check routes the call to the Retrofit
        // from Retrofits.with.
        return getBytes(endpoint, null);
    }

    public static byte[] getBytes(String endpoint, Interceptor... interceptors) throws Exception {
        Response<ResponseBody> response = get(endpoint, interceptors);
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                return responseBody.bytes();
            }
        } else {
            throw new ServerException(response.code());
        }
        return null;
    }

    /**
     * Despite the name, these overloads send a form-encoded POST rather than a GET.
     */
    public static String getString(String endpoint, Map<String, String> fields) throws Exception {
        return getString(endpoint, fields, null);
    }

    public static String getString(String endpoint, Map<String, String> fields, Interceptor interceptor) throws Exception {
        // The fields are copied first so that fixFields does not change the caller's map; a null
        // map sends an empty form.
        Map<String, String> map = new LinkedHashMap<>();
        if (fields != null) {
            map.putAll(fields);
            fixFields(map);
        }
        Response<ResponseBody> response;
        if (interceptor == null) {
            response = Retrofits.with(ApiNonRESTful.DOMAIN_ELNOREN_COM).create(ApiNonRESTful.class).post(endpoint, map).execute();
        } else {
            response = Retrofits.builder()
                    .addInterceptors(interceptor)
                    .build(ApiNonRESTful.DOMAIN_ELNOREN_COM)
                    .create(ApiNonRESTful.class)
                    .post(endpoint, map)
                    .execute();
        }
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                return responseBody.string();
            }
        } else {
            throw new ServerException(response.code());
        }
        return null;
    }

    /**
     * @deprecated 请采用 {@link #uploadFromUri(Context, String, Map, Map, Interceptor...)} 方式。
     */
    @Deprecated
    public static String upload(String endpoint, Map<String, String> fields, Map<String, File> attachments) throws Exception {
        return upload(endpoint, fields, attachments, null);
    }

    /**
     * @deprecated 请采用 {@link #uploadFromUri(Context, String, Map, Map, Interceptor...)} 方式。
     */
    @Deprecated
    public static String upload(String endpoint, Map<String, String> fields, Map<String, File> attachments, Interceptor... interceptors) throws Exception {
        // Text parts use trimmed keys, and entries with a null key or value are skipped. File
        // parts take the file's own name as the filename and a MIME type from getImageMimeType, so
        // key "photo " with a.png becomes part "photo", filename "a.png", type image/png.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (fields != null) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey().trim(), entry.getValue());
                }
            }
        }
        if (attachments != null) {
            for (Map.Entry<String, File> entry : attachments.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey().trim(),
                            entry.getValue().getName(),
                            RequestBody.create(MediaType.parse(getImageMimeType(entry.getValue())),
                                    entry.getValue()));
                }
            }
        }
        MultipartBody multipartBody = builder.build();
        // DOMAIN_ELNOREN_COM 不重要，因为可以提供全路径
        Retrofit retrofit = Retrofits.builder()
                .addInterceptors(interceptors)
                .setWriteTimeout(OkHttpBuilder.TIMEOUT_MAX_VALUE)
                .build(ApiNonRESTful.DOMAIN_ELNOREN_COM);
        // The endpoint goes through @Url, so a full URL is used as given, and the call runs
        // synchronously.
        Call<ResponseBody> call = retrofit.create(ApiNonRESTful.class).upload(endpoint, multipartBody);
        Response<ResponseBody> response = call.execute();
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            // Only a 2xx reply reaches this line, and a missing body gives null.
            return responseBody != null ? responseBody.string() : null;
        }
        throw new ServerException(response.code());
    }

    public static String uploadFromUri(Context context, String endpoint, Map<String, String> fields, Map<String, Uri> attachments) throws Exception {
        return uploadFromUri(context, endpoint, fields, attachments, null);
    }

    public static String uploadFromUri(final Context context, String endpoint, Map<String, String> fields, Map<String, Uri> attachments, Interceptor... interceptors) throws Exception {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Unlike upload, this method uses both maps directly, so neither may be null.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey().trim(), entry.getValue());
            }
        }
        for (Map.Entry<String, Uri> entry : attachments.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // The attachment key doubles as the field name and the filename and is not
                // trimmed. Its extension picks the MIME type, and application/octet-stream is used
                // when MimeTypes returns null for that extension.
                final String tag = entry.getKey();
                final MediaType type = MediaType.parse(MimeTypes.getFromExtension(FileExtensions.getExtension(tag)) != null ? MimeTypes.getFromExtension(FileExtensions.getExtension(tag)) : "application/octet-stream");
                final Uri uri = entry.getValue();
                builder.addFormDataPart(tag, tag, new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return type;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // The Uri is read only when OkHttp writes the body, and each write reopens
                        // the stream, so the body can be written more than once.
                        InputStream stream = context.getContentResolver().openInputStream(uri);
                        try {
                            // Copies the content in 1 MiB chunks straight into the sink, so the
                            // whole file is never held in memory.
                            byte[] bytes = new byte[1024 * 1024];
                            int len;
                            while ((len = stream.read(bytes)) != -1) {
                                sink.write(bytes, 0, len);
                            }
                        } finally {
                            // A failure to close is printed rather than thrown, so it cannot
                            // replace an exception raised while reading.
                            try {
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
        MultipartBody multipartBody = builder.build();
        // DOMAIN_ELNOREN_COM 不重要，因为可以提供全路径
        Retrofit retrofit = Retrofits.builder()
                .addInterceptors(interceptors)
                .setWriteTimeout(OkHttpBuilder.TIMEOUT_MAX_VALUE)
                .build(ApiNonRESTful.DOMAIN_ELNOREN_COM);
        Call<ResponseBody> call = retrofit.create(ApiNonRESTful.class).upload(endpoint, multipartBody);
        Response<ResponseBody> response = call.execute();
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            return responseBody != null ? responseBody.string() : null;
        }
        throw new ServerException(response.code());
    }

    /**
     * Rewrites the map in place, keeping iteration order: null keys or values are dropped and keys
     * are trimmed, so {" a ":"1","b":null} becomes {"a":"1"}, and when two keys trim to the same
     * text the later one wins.
     */
    private static void fixFields(Map<String, String> fields) {
        if (fields == null || fields.isEmpty()) return;
        Map<String, String> map = new LinkedHashMap<>();
        Iterator<Map.Entry<String, String>> iterator = fields.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey()!= null && entry.getValue() != null) {
                map.put(entry.getKey().trim(), entry.getValue());
            } else {
                iterator.remove();
            }
        }
        // Clearing and refilling keeps the caller's map instance, which getString then posts.
        fields.clear();
        fields.putAll(map);
    }

    public static String getImageMimeType(File file) {
        // The extension is everything after the last dot, so "photo.tar.png" gives "png". Matching
        // ignores case, so "IMG.JPG" gives image/jpeg.
        int index = file.getName().lastIndexOf('.');
        String ext = index != -1 ? file.getName().substring(index + 1).trim().toLowerCase() : "";
        // A name ending in a dot, like "scan.", has an empty extension and gets the default, as
        // does any unlisted extension such as "doc.pdf".
        if (ext.length() > 0) {
            switch (ext) {
                case "bmp":
                    return "image/bmp";
                case "gif":
                    return "image/gif";
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "webp":
                    return "image/webp";
            }
        }
        return "application/octet-stream";
    }

}
