package com.elnoren.library.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.await;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.library.Delegates;
import com.elnoren.library.TokenFactory;
import com.elnoren.library.exception.Exceptions;
import com.elnoren.library.network.okhttp.interceptor.RetryRequestInterceptor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.http.GET;

import testing.MainLooper;

/**
 * HTTP through Retrofit/OkHttp as the app sets it up (Network.setup): LiveData calls, JSON, headers,
 * cookies kept in the WebView cookie store, the token interceptor, errors turned into readable text.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitsTest {

    static class User {
        String name;
        int age;
    }

    interface UserApi {
        @GET("user")
        LiveData<ApiResponse<User>> user();

        @GET("fail")
        LiveData<ApiResponse<User>> fail();

        @GET("empty")
        LiveData<ApiResponse<User>> empty();

        @GET("api")
        LiveData<ApiResponse<User>> api();
    }

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        Delegates.fresh();
        server = new TestServer();
        // Android's runtime always sets http.agent (the default User-Agent); a plain JVM does not
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // as the app's Application sets them up
        Network.setup(RuntimeEnvironment.getApplication(), new Configuration.Builder()
                .setUserAgent("ZhijiaoTest/2.7")
                .setAcceptLanguage("zh_CN")
                .setHeaderInterceptorFactory(new DefaultHeaderInterceptorFactory())
                .setCookieHandler(new ACookieHandler())
                .build());
    }

    @After
    public void tearDown() {
        TokenFactory.setTokenInterceptorFactory(null);
        server.close();
    }

    @Test
    public void liveDataCallParsesJsonAndKeepsCookies() throws Exception {
        UserApi api = Retrofits.builder().build(server.url()).create(UserApi.class);
        ApiResponse<User> first = await(api.user());
        assertTrue(first.isSuccessful());
        assertEquals("张三", first.data.name);
        assertEquals(30, first.data.age);
        assertEquals("ZhijiaoTest/2.7", server.seen.get(0).userAgent);
        assertEquals("zh_CN", server.seen.get(0).acceptLanguage);

        await(api.user());
        TestServer.Seen second = server.seen.get(1);
        assertEquals("sid=abc123", second.cookie);
        assertEquals("ZhijiaoTest/2.7", second.userAgent);
        assertEquals("zh_CN", second.acceptLanguage);

        // a value set later reaches the next request of a client already built
        Network.setUserAgent("ZhijiaoTest/2.8");
        await(api.user());
        assertEquals("ZhijiaoTest/2.8", server.seen.get(2).userAgent);
    }

    @Test
    public void failuresBecomeReadableMessages() throws Exception {
        UserApi api = Retrofits.builder().build(server.url()).create(UserApi.class);
        ApiResponse<User> fail = await(api.fail());
        assertTrue(fail.isError());
        assertEquals(500, fail.code);
        assertEquals("服务器异常(500)", Exceptions.toString(fail.throwable));

        ApiResponse<User> empty = await(api.empty());
        assertTrue(empty.throwable instanceof ApiDataEmptyException);
        assertEquals("暂无数据", Exceptions.toString(empty.throwable));

        ApiResponse<User> allowedEmpty = await(Retrofits.builder().setThrowApiDataEmptyException(false)
                .build(server.url()).create(UserApi.class).empty());
        assertTrue(allowedEmpty.isSuccessful());
        assertNull(allowedEmpty.data);
    }

    @Test
    public void jsonConverterReportsApiFailure() throws Exception {
        UserApi api = Retrofits.builder()
                .setJsonConverter(body -> {
                    try {
                        JSONObject json = new JSONObject(body.string());
                        if (json.getInt("code") != 0) {
                            throw new ApiException(json.getString("msg"));
                        }
                        return new User();
                    } catch (org.json.JSONException e) {
                        throw new ApiException();
                    }
                })
                .build(server.url()).create(UserApi.class);
        ApiResponse<User> response = await(api.api());
        assertTrue(response.throwable instanceof ApiException);
        assertEquals("用户名或密码错误", Exceptions.toString(response.throwable));
    }

    @Test
    public void networkBoundResponseSavesFetchedDataAndServesCache() throws Exception {
        UserApi api = Retrofits.builder().build(server.url()).create(UserApi.class);
        MutableLiveData<User> cache = new MutableLiveData<>(null);
        LiveData<ApiResponse<User>> result = new NetworkBoundResponse<User, User>() {
            @Override
            protected boolean isFetchSuccessful(ApiResponse<User> response) {
                return response.isSuccessful();
            }

            @Override
            protected void saveToCache(User user) {
                cache.postValue(user);
            }

            @Override
            protected LiveData<User> loadFromCache() {
                return cache;
            }

            @Override
            protected LiveData<ApiResponse<User>> loadFromNetwork() {
                return api.user();
            }
        }.asLiveData();
        List<ApiResponse<User>> states = new ArrayList<>();
        result.observeForever(states::add);
        MainLooper.waitUntil(Duration.ofSeconds(5), Duration.ZERO,
                () -> !states.isEmpty() && states.get(states.size() - 1).isSuccessful());
        ApiResponse<User> last = states.get(states.size() - 1);
        assertTrue(last.isSuccessful());
        assertEquals("张三", last.data.name);
        assertTrue(states.get(0).isLoading());
    }

    @Test
    public void tokenBuilderAddsToken() throws Exception {
        TokenFactory.setTokenInterceptorFactory(new TokenInterceptorFactory() {
            @Override
            public TokenInterceptor create() {
                return chain -> chain.proceed(chain.request().newBuilder().header("token", "t-42").build());
            }
        });
        await(Retrofits.tokenBuilder().build(server.url()).create(UserApi.class).user());
        await(Retrofits.builder().build(server.url()).create(UserApi.class).user());
        assertEquals("t-42", server.seen.get(0).token);
        assertNull(server.seen.get(1).token);
    }

    @Test
    public void retryInterceptorTriesAgainUntilTheServerAnswers() throws Exception {
        OkHttpClient client = OkHttp.builder().setInterceptors(new RetryRequestInterceptor(2)).build();
        try (Response response = client.newCall(new Request.Builder().url(server.url() + "busy").build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("{\"name\":\"张三\",\"age\":30}", response.body().string());
        }
        assertEquals(3, server.seen.size());

        // the retries run out: the last failure comes back whole
        client = OkHttp.builder().setInterceptors(new RetryRequestInterceptor(1)).build();
        try (Response response = client.newCall(new Request.Builder().url(server.url() + "fail").build()).execute()) {
            assertEquals(500, response.code());
            assertEquals("down", response.body().string());
        }
        assertEquals(5, server.seen.size());
    }
}
