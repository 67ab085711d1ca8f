/*
 * Wraps each school-API request in a method that takes fields from a GeneralRequest (or, for
 * account switching, a UserModel), sends them through the Retrofit proxy for ConnectionAPI, and
 * reports the outcome to one of the listener interfaces declared at the end. Callers get the
 * shared instance from getInstance, whose constructor builds the OkHttp client, a lenient Gson and
 * Retrofit once. The retrofit field is then reused by the error paths to turn a 400 or 500 body
 * into the same model type as a success body. Every call is enqueued asynchronously and routed
 * three ways: status 400 or 500 passes the parsed error model, exactly 200 passes the whole
 * Response, and any other status or a failed conversion passes fixed failure text. Transport
 * failures go through getErrorMessage, which picks a user-facing message from the exception type;
 * postDeviceIdData is the one request with no listener.
 */
package in.co.lannerel.devendravidyala.connections;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import in.co.lannerel.devendravidyala.models.AlbumModel;
import in.co.lannerel.devendravidyala.models.AnnouncementModel;
import in.co.lannerel.devendravidyala.models.AttendanceModel;
import in.co.lannerel.devendravidyala.models.CircularModel;
import in.co.lannerel.devendravidyala.models.ComplaintIndividualModel;
import in.co.lannerel.devendravidyala.models.ComplaintModel;
import in.co.lannerel.devendravidyala.models.DairyModel;
import in.co.lannerel.devendravidyala.models.FeeModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.MarksModel;
import in.co.lannerel.devendravidyala.models.UserModel;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds a single configured Retrofit and the API proxy made from it, and every public request
 * method depends on both. Because the constructor is private, getInstance is the only way to
 * obtain an instance, so all requests in the process share one OkHttp client and one Gson.
 */
public class ConnectionManager {

    /**
     * Base URL for every ConnectionAPI path. Retrofit requires a base URL ending in "/", so the
     * trailing slash must stay. The system property "school.api.endpoint" points it at another
     * server, such as one on this machine.
     */
    public static final String SERVICE_ENDPOINT = System.getProperty("school.api.endpoint", "https://school-api.example/smsapi/");
    /**
     * Computed once when the class is initialised, so the endpoint system property has to be set
     * before anything touches ConnectionManager; setting it later changes neither this value nor
     * SERVICE_ENDPOINT. Callers append a file path after the equals sign to build a link under the
     * same base as the API.
     */
    public static final String IMAGE_URL = SERVICE_ENDPOINT + "viewfile?path=";

    private static boolean firstTimeInstanceForPicasso = true;

    /**
     * The instance handed out by getInstance; it is null until the first call and then kept for
     * the rest of the process, together with the Retrofit, OkHttp client and Gson built by its
     * constructor.
     */
    private static ConnectionManager connectionManger;
    /**
     * Retrofit-generated implementation of ConnectionAPI. Each request method calls one of its
     * methods to get a Call and enqueues it. It is assigned only in the constructor.
     */
    private ConnectionAPI connectionAPI;
    /**
     * Kept after construction because the 400 and 500 branches ask it for a response-body
     * converter. That converter comes from the same lenient Gson factory used for normal
     * responses, so an error body is parsed exactly like a success body of the same model type.
     */
    private Retrofit retrofit;

    /**
     * Builds the HTTP stack in a fixed order: a default OkHttp client, a lenient Gson, Retrofit
     * configured with that Gson converter and that client, and finally the API proxy. The proxy
     * step reads retrofit, so it must stay after the builder. Exceptions are printed and swallowed
     * rather than rethrown, so getInstance returns an object even when a step fails.
     */
    private ConnectionManager(Context context) {
        try {
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            // Lenient mode makes Gson accept JSON that strict parsing rejects, such as unquoted
            // names or single-quoted strings. The setting applies both to 200 bodies and to the
            // error bodies converted by hand below.
            Gson gson = new GsonBuilder().setLenient().create();

            try {
                // baseUrl throws IllegalArgumentException when the endpoint string is not a valid
                // HTTP URL or its path lacks the trailing slash. That exception is printed here,
                // and retrofit keeps its null default.
                retrofit = new Retrofit.Builder().baseUrl(SERVICE_ENDPOINT).addConverterFactory(GsonConverterFactory.create(gson)).client(okHttpClient).build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The returned proxy turns each call on a ConnectionAPI method into a Call built from
            // that method's annotations and arguments. No request goes out until a Call is
            // enqueued.
            connectionAPI = retrofit.create(ConnectionAPI.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call. The context passed on later calls has no effect, because the stored instance is
     * returned unchanged.
     */
    public static ConnectionManager getInstance(Context context) {
        if (connectionManger == null) {

            connectionManger = new ConnectionManager(context);

        }
        return connectionManger;
    }

    /**
     * Turns the throwable given to a Callback's onFailure into text for the user. The order of
     * tests matters: SocketTimeoutException extends IOException, so it is tested first to get the
     * low-connectivity message. UnknownHostException is also an IOException, so the IOException
     * test already catches it and the later UnknownHostException test is never the one that
     * matches.
     */
    private String getErrorMessage(Throwable e) {

        // Any other throwable reaches the last branch, for example a Gson JsonParseException,
        // which is a RuntimeException, raised while parsing a 200 body. There an AssertionError is
        // only constructed and concatenated with an empty string, not thrown. The result is text
        // of the form "java.lang.AssertionError: Unknown error kind: " followed by the throwable's
        // localized message.
        return
                e instanceof SocketTimeoutException ? "Your connectivity seems very low. Please make sure you have good connection."
                        : e instanceof IOException ? "Your request was unsuccessful. Please try again"
                        : e instanceof HttpException ? "Your request was unsuccessful. Please try again"
                        : e instanceof UnknownHostException ? "Your request was unsuccessful. Please try again"
                        : e instanceof IllegalStateException ? "Your request was unsuccessful. Please try again"
                        : new AssertionError("Unknown error kind: " + e.getLocalizedMessage()) + "";

    }

    /**
     * Sends the mobile number and password from the request and reports through
     * loginResponseListener. Traced routes: a 400 whose body is UserModel JSON calls
     * onLoginResponse with that model; a 200 calls onLoginResponseSuccess with the Response, whose
     * body() already holds the parsed UserModel; a 401 or 404 gives the fixed failure text; a
     * socket timeout gives the low-connectivity message from getErrorMessage.
     */
    public void getLoginData(GeneralRequest generalRequest, LoginResponseListener loginResponseListener) {
        connectionAPI.getLoginData(
                generalRequest.getUser_mobile(),
                generalRequest.getUser_password()
        ).enqueue(new Callback<UserModel>() {

            // Retrofit calls onResponse for any HTTP status the server sent back, not just success
            // codes, so the status tests below pick the branch. On Android, Retrofit runs these
            // callbacks on the main thread by default, so listeners can update views directly.
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {

                // For 400 and 500, body() is null because the status is not 2xx; the server's
                // payload is only in errorBody() as raw bytes and has to be converted by hand.
                // Other error statuses, such as 401, 403 or 404, skip this branch and end in the
                // fixed failure text without reading the body.
                if ((response.code() == 500 || response.code() == 400)) {

                    // Asks retrofit for the converter registered for UserModel, which here is the
                    // Gson converter factory. The empty annotation array means no qualifier
                    // annotations affect which converter is chosen.
                    Converter<ResponseBody, UserModel> errorConverter = retrofit.responseBodyConverter(UserModel.class, new Annotation[0]);
                    UserModel userModel;

                    try {
                        // If reading or parsing the error body fails, including a body that is not
                        // the model's JSON such as an HTML error page, the caller gets the generic
                        // failure text instead of a model.
                        userModel = errorConverter.convert(response.errorBody());
                        loginResponseListener.onLoginResponse(userModel);

                    } catch (IOException | JsonParseException e) {
                        loginResponseListener.onLoginResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    // Only exactly 200 counts as success in this branch. Other 2xx statuses such
                    // as 201 or 204, which Retrofit treats as successful and parses into body(),
                    // are sent to the failure text.
                    if (response.code() == 200) {
                        loginResponseListener.onLoginResponseSuccess(response);
                    } else loginResponseListener.onLoginResponseFailure("Something went wrong. Try again");
                }

            }

            // Reached when no usable HTTP response came back: a DNS error, refused connection,
            // timeout or cancelled call. It is also reached when a 200 body cannot be converted
            // into UserModel, which is how a Gson exception can arrive at getErrorMessage.
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                loginResponseListener.onLoginResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Requests school data by school id alone. It routes statuses the same way as getLoginData,
     * but reports through SchoolInfoResponseListener and still expects a UserModel body.
     */
    public void getSchoolInfo(GeneralRequest generalRequest, SchoolInfoResponseListener schoolInfoResponseListener) {
        connectionAPI.getSchoolData(
                generalRequest.getSchool_id()
        ).enqueue(new Callback<UserModel>() {

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, UserModel> errorConverter = retrofit.responseBodyConverter(UserModel.class, new Annotation[0]);
                    UserModel userModel;

                    try {
                        // Converting the error body reads it and closes it, so it cannot be read
                        // again afterwards. The listener receives only the parsed model, never the
                        // raw text.
                        userModel = errorConverter.convert(response.errorBody());
                        schoolInfoResponseListener.onSchoolInfoResponse(userModel);

                    } catch (IOException | JsonParseException e) {
                        schoolInfoResponseListener.onSchoolInfoResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        schoolInfoResponseListener.onSchoolInfoResponseSuccess(response);
                    } else schoolInfoResponseListener.onSchoolInfoResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                schoolInfoResponseListener.onSchoolInfoResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Sends the school id to a different ConnectionAPI method than getSchoolInfo but reports
     * through the same SchoolInfoResponseListener methods. A single listener object passed to both
     * calls therefore receives both results on the same three methods and cannot tell them apart
     * by method.
     */
    public void getAboutSchool(GeneralRequest generalRequest, SchoolInfoResponseListener schoolInfoResponseListener) {
        connectionAPI.getAboutSchoolData(
                generalRequest.getSchool_id()
        ).enqueue(new Callback<UserModel>() {

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, UserModel> errorConverter = retrofit.responseBodyConverter(UserModel.class, new Annotation[0]);
                    UserModel userModel;

                    try {
                        userModel = errorConverter.convert(response.errorBody());
                        schoolInfoResponseListener.onSchoolInfoResponse(userModel);

                    } catch (IOException | JsonParseException e) {
                        schoolInfoResponseListener.onSchoolInfoResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        schoolInfoResponseListener.onSchoolInfoResponseSuccess(response);
                    } else schoolInfoResponseListener.onSchoolInfoResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                schoolInfoResponseListener.onSchoolInfoResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Fetches circulars for one student id. Results go to CircularResponseListener, the same
     * listener type sendCircularReadStatus reports through, with 400 and 500 bodies parsed as
     * CircularModel.
     */
    public void getCircular(GeneralRequest generalRequest, CircularResponseListener circularResponseListener) {
        connectionAPI.getCircularData(
                generalRequest.getStudent_id()
        ).enqueue(new Callback<CircularModel>() {

            @Override
            public void onResponse(Call<CircularModel> call, Response<CircularModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    // This converter is looked up for CircularModel, so an error body must have
                    // the same JSON shape as a circular response. Any other shape either throws or
                    // yields a model whose fields Gson left unset.
                    Converter<ResponseBody, CircularModel> errorConverter = retrofit.responseBodyConverter(CircularModel.class, new Annotation[0]);
                    CircularModel circularModel;

                    try {
                        circularModel = errorConverter.convert(response.errorBody());
                        circularResponseListener.onCircularResponse(circularModel);

                    } catch (IOException | JsonParseException e) {
                        circularResponseListener.onCircularResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        circularResponseListener.onCircularResponseSuccess(response);
                    }
                    else circularResponseListener.onCircularResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<CircularModel> call, Throwable t) {
                t.printStackTrace();
                circularResponseListener.onCircularResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Fetches diary entries for one student id and reports through DairyResponseListener. It uses
     * the same three-way routing on status 400/500, 200 and everything else.
     */
    public void getDairy(GeneralRequest generalRequest, DairyResponseListener dairyResponseListener) {
        connectionAPI.getDairyData(
                generalRequest.getStudent_id()
        ).enqueue(new Callback<DairyModel>() {

            @Override
            public void onResponse(Call<DairyModel> call, Response<DairyModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, DairyModel> errorConverter = retrofit.responseBodyConverter(DairyModel.class, new Annotation[0]);
                    DairyModel dairyModel;

                    try {
                        dairyModel = errorConverter.convert(response.errorBody());
                        dairyResponseListener.onDairyResponse(dairyModel);

                    } catch (IOException | JsonParseException e) {
                        dairyResponseListener.onDairyResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        dairyResponseListener.onDairyResponseSuccess(response);
                    } else dairyResponseListener.onDairyResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<DairyModel> call, Throwable t) {
                t.printStackTrace();
                dairyResponseListener.onDairyResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Sends the student id and then the school id. Arguments to ConnectionAPI methods are
     * positional, so this order has to match that interface's parameter list; swapping the two
     * getters would send each id under the other's name.
     */
    public void getFeeInfo(GeneralRequest generalRequest, FeeInfoResponseListener feeInfoResponseListener) {
        connectionAPI.getFeeInfoData(
                generalRequest.getStudent_id(), generalRequest.getSchool_id()
        ).enqueue(new Callback<FeeModel>() {

            @Override
            public void onResponse(Call<FeeModel> call, Response<FeeModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, FeeModel> errorConverter = retrofit.responseBodyConverter(FeeModel.class, new Annotation[0]);
                    FeeModel feeModel;

                    try {
                        // When the parse succeeds, onFeeInfoResponse receives the model even
                        // though the HTTP status signalled an error. The listener has to read the
                        // model's own fields to see what the server reported.
                        feeModel = errorConverter.convert(response.errorBody());
                        feeInfoResponseListener.onFeeInfoResponse(feeModel);

                    } catch (IOException | JsonParseException e) {
                        feeInfoResponseListener.onFeeInfoResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        feeInfoResponseListener.onFeeInfoResponseSuccess(response);
                    } else feeInfoResponseListener.onFeeInfoResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<FeeModel> call, Throwable t) {
                t.printStackTrace();
                feeInfoResponseListener.onFeeInfoResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Fetches marks for one student id and reports through MarksInfoResponseListener, with 400 and
     * 500 bodies parsed as MarksModel.
     */
    public void getMarksInfo(GeneralRequest generalRequest, MarksInfoResponseListener marksInfoResponseListener) {
        connectionAPI.getMarksInfoData(
                generalRequest.getStudent_id()
        ).enqueue(new Callback<MarksModel>() {

            @Override
            public void onResponse(Call<MarksModel> call, Response<MarksModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, MarksModel> errorConverter = retrofit.responseBodyConverter(MarksModel.class, new Annotation[0]);
                    MarksModel marksModel;

                    try {
                        marksModel = errorConverter.convert(response.errorBody());
                        marksInfoResponseListener.onMarksInfoResponse(marksModel);

                    } catch (IOException | JsonParseException e) {
                        marksInfoResponseListener.onMarksInfoResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        marksInfoResponseListener.onMarksInfoResponseSuccess(response);
                    } else marksInfoResponseListener.onMarksInfoResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<MarksModel> call, Throwable t) {
                t.printStackTrace();
                marksInfoResponseListener.onMarksInfoResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Fetches the image gallery for one school id. Both 400/500 bodies and 200 responses carry
     * AlbumModel, delivered through ImageGalleryResponseListener.
     */
    public void getImagesGallery(GeneralRequest generalRequest, ImageGalleryResponseListener imageGalleryResponseListener) {
        connectionAPI.getImagesGalleryData(
                generalRequest.getSchool_id()
        ).enqueue(new Callback<AlbumModel>() {

            @Override
            public void onResponse(Call<AlbumModel> call, Response<AlbumModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, AlbumModel> errorConverter = retrofit.responseBodyConverter(AlbumModel.class, new Annotation[0]);
                    AlbumModel albumModel;

                    try {
                        albumModel = errorConverter.convert(response.errorBody());
                        imageGalleryResponseListener.onImageGalleryResponse(albumModel);

                    } catch (IOException | JsonParseException e) {
                        imageGalleryResponseListener.onImageGalleryResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        imageGalleryResponseListener.onImageGalleryResponseSuccess(response);
                    } else imageGalleryResponseListener.onImageGalleryResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<AlbumModel> call, Throwable t) {
                t.printStackTrace();
                imageGalleryResponseListener.onImageGalleryResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Follows the same flow as getImagesGallery and delivers AlbumModel through the same
     * ImageGalleryResponseListener methods. Only the ConnectionAPI method differs, so a listener
     * shared by both calls cannot tell image results from video results.
     */
    public void getVideosGallery(GeneralRequest generalRequest, ImageGalleryResponseListener imageGalleryResponseListener) {
        connectionAPI.getVideosGalleryData(
                generalRequest.getSchool_id()
        ).enqueue(new Callback<AlbumModel>() {

            @Override
            public void onResponse(Call<AlbumModel> call, Response<AlbumModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, AlbumModel> errorConverter = retrofit.responseBodyConverter(AlbumModel.class, new Annotation[0]);
                    AlbumModel albumModel;

                    try {
                        albumModel = errorConverter.convert(response.errorBody());
                        imageGalleryResponseListener.onImageGalleryResponse(albumModel);

                    } catch (IOException | JsonParseException e) {
                        imageGalleryResponseListener.onImageGalleryResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        imageGalleryResponseListener.onImageGalleryResponseSuccess(response);
                    } else imageGalleryResponseListener.onImageGalleryResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<AlbumModel> call, Throwable t) {
                t.printStackTrace();
                imageGalleryResponseListener.onImageGalleryResponseFailure(getErrorMessage(t));
            }

        });
    }


    /**
     * Takes a UserModel rather than a GeneralRequest and sends its school id, student id and
     * mobile number, in that order, to request a switch to another account. The reply is a
     * UserModel routed through SwitchAccountsResponseListener.
     */
    public void getSwitchAccount(UserModel userModel, SwitchAccountsResponseListener switchAccountsResponseListener) {
        connectionAPI.getSwitchAccountData(
                userModel.getSchool_id(), userModel.getStudent_id(), userModel.getMobile()
        ).enqueue(new Callback<UserModel>() {

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, UserModel> errorConverter = retrofit.responseBodyConverter(UserModel.class, new Annotation[0]);
                    // This local has the same name as the method parameter and hides it inside
                    // this block. Here userModel means the parsed error body, not the account
                    // passed in by the caller.
                    UserModel userModel;

                    try {
                        userModel = errorConverter.convert(response.errorBody());
                        switchAccountsResponseListener.onSwitchAccountsResponse(userModel);

                    } catch (IOException | JsonParseException e) {
                        switchAccountsResponseListener.onSwitchAccountsResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        switchAccountsResponseListener.onSwitchAccountsResponseSuccess(response);
                    } else switchAccountsResponseListener.onSwitchAccountsResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                switchAccountsResponseListener.onSwitchAccountsResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Sends the student id, month and year unchanged from GeneralRequest. Nothing here checks the
     * month or year range or format; whatever the getters return is what the server receives.
     */
    public void getAttendance(GeneralRequest generalRequest, AttendanceResponseListener attendanceResponseListener) {
        connectionAPI.getAttendanceData(
                generalRequest.getStudent_id(), generalRequest.getMonth(), generalRequest.getYear()
        ).enqueue(new Callback<AttendanceModel>() {

            @Override
            public void onResponse(Call<AttendanceModel> call, Response<AttendanceModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, AttendanceModel> errorConverter = retrofit.responseBodyConverter(AttendanceModel.class, new Annotation[0]);
                    AttendanceModel attendanceModel;

                    try {
                        attendanceModel = errorConverter.convert(response.errorBody());
                        attendanceResponseListener.onAttendanceResponse(attendanceModel);

                    } catch (IOException | JsonParseException e) {
                        attendanceResponseListener.onAttendanceResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        attendanceResponseListener.onAttendanceResponseSuccess(response);
                    } else attendanceResponseListener.onAttendanceResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<AttendanceModel> call, Throwable t) {
                t.printStackTrace();
                attendanceResponseListener.onAttendanceResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Sends the student id and school id, in that order, to fetch announcements. Results are
     * reported through AnnouncementResponseListener with AnnouncementModel as both the error and
     * the success body type.
     */
    public void getAnnouncements(GeneralRequest generalRequest, AnnouncementResponseListener announcementResponseListener) {
        connectionAPI.getAnnouncementData(
                generalRequest.getStudent_id(), generalRequest.getSchool_id()
        ).enqueue(new Callback<AnnouncementModel>() {

            @Override
            public void onResponse(Call<AnnouncementModel> call, Response<AnnouncementModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, AnnouncementModel> errorConverter = retrofit.responseBodyConverter(AnnouncementModel.class, new Annotation[0]);
                    AnnouncementModel announcementModel;

                    try {
                        announcementModel = errorConverter.convert(response.errorBody());
                        announcementResponseListener.onAnnouncementResponse(announcementModel);

                    } catch (IOException | JsonParseException e) {
                        announcementResponseListener.onAnnouncementResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        announcementResponseListener.onAnnouncementResponseSuccess(response);
                    } else
                        announcementResponseListener.onAnnouncementResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<AnnouncementModel> call, Throwable t) {
                t.printStackTrace();
                announcementResponseListener.onAnnouncementResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Sends only the mobile number and reports through LoginResponseListener. Its results arrive
     * on the same onLoginResponse, onLoginResponseSuccess and onLoginResponseFailure methods that
     * getLoginData uses, with a UserModel body in both the error and success cases.
     */
    public void getForgotPassword(GeneralRequest generalRequest, LoginResponseListener loginResponseListener) {
        connectionAPI.getForgotPasswordData(
                generalRequest.getUser_mobile()
        ).enqueue(new Callback<UserModel>() {

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, UserModel> errorConverter = retrofit.responseBodyConverter(UserModel.class, new Annotation[0]);
                    UserModel userModel;

                    try {
                        userModel = errorConverter.convert(response.errorBody());
                        loginResponseListener.onLoginResponse(userModel);

                    } catch (IOException | JsonParseException e) {
                        loginResponseListener.onLoginResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        loginResponseListener.onLoginResponseSuccess(response);
                    } else loginResponseListener.onLoginResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                loginResponseListener.onLoginResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Passes a caller-supplied URL string to downloadFileWithDynamicUrl, and the result is raw
     * bytes rather than a JSON model. On 200 the whole Response goes to the listener, which reads
     * the file from body().
     */
    public void downloadFileFromServer(String url, DownloadResponseListener downloadResponseListener) {
        connectionAPI.downloadFileWithDynamicUrl(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    // ResponseBody is served by Retrofit's built-in converter, not by Gson. With
                    // no Streaming annotation in the empty array, it reads the whole error body
                    // into memory and returns it as a new ResponseBody.
                    Converter<ResponseBody, ResponseBody> errorConverter = retrofit.responseBodyConverter(ResponseBody.class, new Annotation[0]);
                    ResponseBody fileDownload;

                    // Only IOException is caught here, because no JSON parsing happens on this
                    // path. A read failure while buffering the error body leads to the generic
                    // failure text.
                    try {
                        fileDownload = errorConverter.convert(response.errorBody());
                        downloadResponseListener.onDownloadResponse(fileDownload);

                    } catch (IOException e) {
                        downloadResponseListener.onDownloadResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        downloadResponseListener.onDownloadResponseSuccess(response);
                    } else downloadResponseListener.onDownloadResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                downloadResponseListener.onDownloadResponseFailure(getErrorMessage(t));
            }
        });
    }

    /**
     * Sends the student id, school id and message text to raise a complaint. It shares
     * ComplaintResponseListener with getComplaintList, so one listener used for both calls gets
     * both results on the same methods.
     */
    public void postComplaint(GeneralRequest generalRequest, ComplaintResponseListener complaintResponseListener) {

        connectionAPI.postRaiseComplaintData(
                generalRequest.getStudent_id(), generalRequest.getSchool_id(), generalRequest.getMessage()
        ).enqueue(new Callback<ComplaintModel>() {

            @Override
            public void onResponse(Call<ComplaintModel> call, Response<ComplaintModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, ComplaintModel> errorConverter = retrofit.responseBodyConverter(ComplaintModel.class, new Annotation[0]);
                    ComplaintModel complaintModel;

                    try {
                        complaintModel = errorConverter.convert(response.errorBody());
                        complaintResponseListener.onComplaintResponse(complaintModel);

                    } catch (IOException | JsonParseException e) {
                        complaintResponseListener.onComplaintResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        complaintResponseListener.onComplaintResponseSuccess(response);
                    } else complaintResponseListener.onComplaintResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<ComplaintModel> call, Throwable t) {
                t.printStackTrace();
                complaintResponseListener.onComplaintResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Fetches the complaint list for one student id. Both the parsed 400/500 body and the 200
     * response carry ComplaintModel.
     */
    public void getComplaintList(GeneralRequest generalRequest, ComplaintResponseListener complaintResponseListener) {

        connectionAPI.getComplaintData(
                generalRequest.getStudent_id()
        ).enqueue(new Callback<ComplaintModel>() {

            @Override
            public void onResponse(Call<ComplaintModel> call, Response<ComplaintModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, ComplaintModel> errorConverter = retrofit.responseBodyConverter(ComplaintModel.class, new Annotation[0]);
                    ComplaintModel complaintModel;

                    try {
                        complaintModel = errorConverter.convert(response.errorBody());
                        complaintResponseListener.onComplaintResponse(complaintModel);

                    } catch (IOException | JsonParseException e) {
                        complaintResponseListener.onComplaintResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        complaintResponseListener.onComplaintResponseSuccess(response);
                    } else complaintResponseListener.onComplaintResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<ComplaintModel> call, Throwable t) {
                t.printStackTrace();
                complaintResponseListener.onComplaintResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Sends the student id and raised id to fetch one complaint's thread. It reports through
     * ComplaintIndividualResponseListener, whose method names match ComplaintResponseListener but
     * which takes ComplaintIndividualModel.
     */
    public void getIndividualComplaintsList(GeneralRequest generalRequest, ComplaintIndividualResponseListener complaintIndividualResponseListener) {

        connectionAPI.getIndividualComplaintsListData(
                generalRequest.getStudent_id(), generalRequest.getRaised_id()
        ).enqueue(new Callback<ComplaintIndividualModel>() {

            @Override
            public void onResponse(Call<ComplaintIndividualModel> call, Response<ComplaintIndividualModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, ComplaintIndividualModel> errorConverter = retrofit.responseBodyConverter(ComplaintIndividualModel.class, new Annotation[0]);
                    ComplaintIndividualModel complaintModel;

                    try {
                        complaintModel = errorConverter.convert(response.errorBody());
                        complaintIndividualResponseListener.onComplaintResponse(complaintModel);

                    } catch (IOException | JsonParseException e) {
                        complaintIndividualResponseListener.onComplaintResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        complaintIndividualResponseListener.onComplaintResponseSuccess(response);
                    } else complaintIndividualResponseListener.onComplaintResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<ComplaintIndividualModel> call, Throwable t) {
                t.printStackTrace();
                complaintIndividualResponseListener.onComplaintResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Sends the student id, raised id and message to add a reply to one complaint. It uses its own
     * listener type, so a post's result is kept apart from the thread fetch even though both carry
     * ComplaintIndividualModel.
     */
    public void postIndividualComplaintResponse(GeneralRequest generalRequest, ComplaintIndividualPostResponseListener complaintIndividualPostResponseListener) {

        connectionAPI.postIndividualComplaintResponseData(
                generalRequest.getStudent_id(), generalRequest.getRaised_id(), generalRequest.getMessage()
        ).enqueue(new Callback<ComplaintIndividualModel>() {

            @Override
            public void onResponse(Call<ComplaintIndividualModel> call, Response<ComplaintIndividualModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, ComplaintIndividualModel> errorConverter = retrofit.responseBodyConverter(ComplaintIndividualModel.class, new Annotation[0]);
                    ComplaintIndividualModel complaintModel;

                    try {
                        complaintModel = errorConverter.convert(response.errorBody());
                        complaintIndividualPostResponseListener.onComplaintIndividualPostResponse(complaintModel);

                    } catch (IOException | JsonParseException e) {
                        complaintIndividualPostResponseListener.onComplaintIndividualPostResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        complaintIndividualPostResponseListener.onComplaintIndividualPostResponseSuccess(response);
                    } else complaintIndividualPostResponseListener.onComplaintIndividualPostResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<ComplaintIndividualModel> call, Throwable t) {
                t.printStackTrace();
                complaintIndividualPostResponseListener.onComplaintIndividualPostResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Sends the student id and the image value from the request to update the student's picture.
     * It reports through LoginResponseListener, so the returned UserModel arrives on the same
     * callbacks as login.
     */
    public void postStudentImageData(GeneralRequest generalRequest, LoginResponseListener loginResponseListener) {
        connectionAPI.postStudentImageUpdateData(
                generalRequest.getStudent_id(), generalRequest.getStudent_image()
        ).enqueue(new Callback<UserModel>() {

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, UserModel> errorConverter = retrofit.responseBodyConverter(UserModel.class, new Annotation[0]);
                    UserModel userModel;

                    try {
                        userModel = errorConverter.convert(response.errorBody());
                        loginResponseListener.onLoginResponse(userModel);

                    } catch (IOException | JsonParseException e) {
                        loginResponseListener.onLoginResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        loginResponseListener.onLoginResponseSuccess(response);
                    } else loginResponseListener.onLoginResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                loginResponseListener.onLoginResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Sends the student id and device id and takes no listener. The caller cannot learn whether
     * the server accepted the id: responses of any status are ignored, and transport failures are
     * only printed.
     */
    public void postDeviceIdData(GeneralRequest generalRequest) {
        connectionAPI.postDeviceId(
                generalRequest.getStudent_id(), generalRequest.getDevice_id()
        ).enqueue(new Callback<UserModel>() {

            // Left empty, so a 400, 500 or 200 reply alike produces no effect. The body is never
            // converted or handed to anyone.
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {

            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends the student id and message id to mark a circular as read. Results arrive on the same
     * CircularResponseListener methods as getCircular, so one listener passed to both calls cannot
     * tell a read-status reply from a circular list by method.
     */
    public void sendCircularReadStatus(GeneralRequest generalRequest, CircularResponseListener circularResponseListener) {
        connectionAPI.sendCircularReadStatusData(
                generalRequest.getStudent_id(), generalRequest.getMessage_id()
        ).enqueue(new Callback<CircularModel>() {

            @Override
            public void onResponse(Call<CircularModel> call, Response<CircularModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, CircularModel> errorConverter = retrofit.responseBodyConverter(CircularModel.class, new Annotation[0]);
                    CircularModel circularModel;

                    try {
                        circularModel = errorConverter.convert(response.errorBody());
                        circularResponseListener.onCircularResponse(circularModel);

                    } catch (IOException | JsonParseException e) {
                        circularResponseListener.onCircularResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        circularResponseListener.onCircularResponseSuccess(response);
                    } else circularResponseListener.onCircularResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<CircularModel> call, Throwable t) {
                t.printStackTrace();
                circularResponseListener.onCircularResponseFailure(getErrorMessage(t));
            }

        });
    }

    /**
     * Fetches attendance for every month for one student id. The body type is the same
     * AttendanceModel as getAttendance, but it reports through the separate
     * AttendanceMonthResponseListener, so the two kinds of result reach different methods.
     */
    public void getAttendanceAllMonthData(GeneralRequest generalRequest, AttendanceMonthResponseListener attendanceMonthResponseListener) {
        connectionAPI.getAttendanceAllMonthsData(
                generalRequest.getStudent_id()
        ).enqueue(new Callback<AttendanceModel>() {

            @Override
            public void onResponse(Call<AttendanceModel> call, Response<AttendanceModel> response) {

                if ((response.code() == 500 || response.code() == 400)) {

                    Converter<ResponseBody, AttendanceModel> errorConverter = retrofit.responseBodyConverter(AttendanceModel.class, new Annotation[0]);
                    AttendanceModel attendanceModel;

                    try {
                        attendanceModel = errorConverter.convert(response.errorBody());
                        attendanceMonthResponseListener.onAttendanceMonthResponse(attendanceModel);

                    } catch (IOException | JsonParseException e) {
                        attendanceMonthResponseListener.onAttendanceMonthResponseFailure("Something went wrong. Try again");
                        e.printStackTrace();
                    }

                }

                else {

                    if (response.code() == 200) {
                        attendanceMonthResponseListener.onAttendanceMonthResponseSuccess(response);
                    } else attendanceMonthResponseListener.onAttendanceMonthResponseFailure("Something went wrong. Try again");
                }

            }

            @Override
            public void onFailure(Call<AttendanceModel> call, Throwable t) {
                t.printStackTrace();
                attendanceMonthResponseListener.onAttendanceMonthResponseFailure(getErrorMessage(t));
            }

        });
    }


    /**
     * Callback contract for getLoginData, getForgotPassword and postStudentImageData. A finished
     * request is reported through one of the three methods, chosen by the status routing in those
     * methods.
     */
    public interface LoginResponseListener {
        /**
         * Receives the model parsed from a 400 or 500 error body. It carries whatever fields the
         * server put in that error JSON.
         */
        void onLoginResponse(UserModel userModel);

        /**
         * Receives the full Response for status 200. body() holds the UserModel that Gson parsed,
         * and code() and headers() are also available.
         */
        void onLoginResponseSuccess(Response<UserModel> response);

        /**
         * Receives text built in this class: either the fixed "Something went wrong" line or a
         * getErrorMessage result. It is not the throwable's own localized message.
         */
        void onLoginResponseFailure(String localizedMessage);
    }

    /**
     * Used by getCircular and sendCircularReadStatus. The error and success paths both carry
     * CircularModel.
     */
    public interface CircularResponseListener {
        void onCircularResponse(CircularModel circularModel);

        void onCircularResponseSuccess(Response<CircularModel> response);

        void onCircularResponseFailure(String localizedMessage);
    }

    /**
     * Used only by getDairy. The three methods split parsed 400/500 bodies, 200 responses and
     * failure text.
     */
    public interface DairyResponseListener {
        void onDairyResponse(DairyModel dairyModel);

        void onDairyResponseSuccess(Response<DairyModel> response);

        void onDairyResponseFailure(String localizedMessage);
    }

    /**
     * Used by getSchoolInfo and getAboutSchool, both of which return a UserModel.
     */
    public interface SchoolInfoResponseListener {
        void onSchoolInfoResponse(UserModel userModel);

        void onSchoolInfoResponseSuccess(Response<UserModel> response);

        void onSchoolInfoResponseFailure(String localizedMessage);
    }

    /**
     * Used only by getFeeInfo. The failure method receives fixed text or a getErrorMessage result.
     */
    public interface FeeInfoResponseListener {
        void onFeeInfoResponse(FeeModel feeModel);

        void onFeeInfoResponseSuccess(Response<FeeModel> response);

        void onFeeInfoResponseFailure(String localizedMessage);
    }

    /**
     * Used only by getMarksInfo. Parsed 400/500 bodies arrive as MarksModel on the first method.
     */
    public interface MarksInfoResponseListener {
        void onMarksInfoResponse(MarksModel marksModel);

        void onMarksInfoResponseSuccess(Response<MarksModel> response);

        void onMarksInfoResponseFailure(String localizedMessage);
    }

    /**
     * Used by both getImagesGallery and getVideosGallery, which deliver AlbumModel through the
     * same methods.
     */
    public interface ImageGalleryResponseListener {
        void onImageGalleryResponse(AlbumModel albumModel);

        void onImageGalleryResponseSuccess(Response<AlbumModel> response);

        void onImageGalleryResponseFailure(String localizedMessage);
    }

    /**
     * Used only by getSwitchAccount, which returns a UserModel for the account switched to.
     */
    public interface SwitchAccountsResponseListener {
        void onSwitchAccountsResponse(UserModel userModel);

        void onSwitchAccountsResponseSuccess(Response<UserModel> response);

        void onSwitchAccountsResponseFailure(String localizedMessage);
    }

    /**
     * Used only by getAttendance, the month and year request.
     */
    public interface AttendanceResponseListener {
        void onAttendanceResponse(AttendanceModel attendanceModel);

        void onAttendanceResponseSuccess(Response<AttendanceModel> response);

        void onAttendanceResponseFailure(String localizedMessage);
    }

    /**
     * Used only by getAttendanceAllMonthData. Its methods are named separately so that all-month
     * results do not mix with single-month ones.
     */
    public interface AttendanceMonthResponseListener {
        void onAttendanceMonthResponse(AttendanceModel attendanceModel);

        void onAttendanceMonthResponseSuccess(Response<AttendanceModel> response);

        void onAttendanceMonthResponseFailure(String localizedMessage);
    }

    /**
     * Used only by getAnnouncements. The error and success paths both carry AnnouncementModel.
     */
    public interface AnnouncementResponseListener {
        void onAnnouncementResponse(AnnouncementModel announcementModel);

        void onAnnouncementResponseSuccess(Response<AnnouncementModel> response);

        void onAnnouncementResponseFailure(String localizedMessage);
    }

    /**
     * Used only by downloadFileFromServer, where the payload is raw bytes rather than a parsed
     * model.
     */
    public interface DownloadResponseListener {
        /**
         * Receives the in-memory copy of a 400 or 500 body made by Retrofit's built-in converter.
         * It is not parsed as JSON.
         */
        void onDownloadResponse(ResponseBody fileDownload);

        void onDownloadResponseSuccess(Response<ResponseBody> response);

        void onDownloadResponseFailure(String localizedMessage);
    }

    /**
     * Used by postComplaint and getComplaintList. Both deliver ComplaintModel.
     */
    public interface ComplaintResponseListener {
        void onComplaintResponse(ComplaintModel complaintModel);

        void onComplaintResponseSuccess(Response<ComplaintModel> response);

        void onComplaintResponseFailure(String localizedMessage);
    }

    /**
     * Used only by getIndividualComplaintsList. Its method names repeat those of
     * ComplaintResponseListener, but its parameters are ComplaintIndividualModel types.
     */
    public interface ComplaintIndividualResponseListener {
        void onComplaintResponse(ComplaintIndividualModel complaintModel);

        void onComplaintResponseSuccess(Response<ComplaintIndividualModel> response);

        void onComplaintResponseFailure(String localizedMessage);
    }

    /**
     * Used only by postIndividualComplaintResponse. This keeps a posted reply's result apart from
     * the thread fetch.
     */
    public interface ComplaintIndividualPostResponseListener {
        void onComplaintIndividualPostResponse(ComplaintIndividualModel complaintIndividualModel);

        void onComplaintIndividualPostResponseSuccess(Response<ComplaintIndividualModel> response);

        void onComplaintIndividualPostResponseFailure(String localizedMessage);
    }

}
