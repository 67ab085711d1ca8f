/*
 * Declares every server call for Retrofit. Each method returns a Call typed to the model that the
 * response JSON is read into, and the @Field names are the form keys the server receives. Ids,
 * months and years are all sent as strings.
 */
package in.co.lannerel.devendravidyala.connections;

import in.co.lannerel.devendravidyala.models.AlbumModel;
import in.co.lannerel.devendravidyala.models.AnnouncementModel;
import in.co.lannerel.devendravidyala.models.AttendanceModel;
import in.co.lannerel.devendravidyala.models.CircularModel;
import in.co.lannerel.devendravidyala.models.ComplaintIndividualModel;
import in.co.lannerel.devendravidyala.models.ComplaintModel;
import in.co.lannerel.devendravidyala.models.DairyModel;
import in.co.lannerel.devendravidyala.models.FeeModel;
import in.co.lannerel.devendravidyala.models.MarksModel;
import in.co.lannerel.devendravidyala.models.UserModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The school server's API. Paths are relative to ConnectionManager.SERVICE_ENDPOINT (no leading
 * "/", so the "smsapi/" part of the base URL is kept); every request but the file download is a
 * form POST.
 */
public interface ConnectionAPI {

    /**
     * Login, school info, about school, switch accounts, forgot password, student image and device
     * id all use UserModel as their response type.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserModel> getLoginData(@Field("user_mobile") String userMobile, @Field("user_password") String userPassword);

    @FormUrlEncoded
    @POST("schoolinfo")
    Call<UserModel> getSchoolData(@Field("school_id") String schoolId);

    @FormUrlEncoded
    @POST("aboutschool")
    Call<UserModel> getAboutSchoolData(@Field("school_id") String schoolId);

    @FormUrlEncoded
    @POST("circulars")
    Call<CircularModel> getCircularData(@Field("student_id") String studentId);

    @FormUrlEncoded
    @POST("diary")
    Call<DairyModel> getDairyData(@Field("student_id") String studentId);

    @FormUrlEncoded
    @POST("fees")
    Call<FeeModel> getFeeInfoData(@Field("student_id") String studentId, @Field("school_id") String schoolId);

    @FormUrlEncoded
    @POST("marks")
    Call<MarksModel> getMarksInfoData(@Field("student_id") String studentId);

    @FormUrlEncoded
    @POST("imagegallery")
    Call<AlbumModel> getImagesGalleryData(@Field("school_id") String schoolId);

    @FormUrlEncoded
    @POST("videogallery")
    Call<AlbumModel> getVideosGalleryData(@Field("school_id") String schoolId);

    @FormUrlEncoded
    @POST("switchaccounts")
    Call<UserModel> getSwitchAccountData(@Field("school_id") String schoolId, @Field("student_id") String studentId, @Field("mobile") String mobile);

    /**
     * month and year go as plain strings; their format is set by the caller.
     */
    @FormUrlEncoded
    @POST("attendance")
    Call<AttendanceModel> getAttendanceData(@Field("student_id") String studentId, @Field("month") String month, @Field("year") String year);

    @FormUrlEncoded
    @POST("announcements")
    Call<AnnouncementModel> getAnnouncementData(@Field("student_id") String studentId, @Field("school_id") String schoolId);

    @FormUrlEncoded
    @POST("forgotpassword")
    Call<UserModel> getForgotPasswordData(@Field("user_mobile") String userMobile);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String url);

    /**
     * The complaint calls are nested paths under "complaints". Raise and list share
     * ComplaintModel, while thread and reply share ComplaintIndividualModel and are keyed by
     * raised_id.
     */
    @FormUrlEncoded
    @POST("complaints/raise")
    Call<ComplaintModel> postRaiseComplaintData(@Field("student_id") String studentId, @Field("school_id") String schoolId, @Field("message") String message);

    @FormUrlEncoded
    @POST("complaints")
    Call<ComplaintModel> getComplaintData(@Field("student_id") String studentId);

    @FormUrlEncoded
    @POST("complaints/thread")
    Call<ComplaintIndividualModel> getIndividualComplaintsListData(@Field("student_id") String studentId, @Field("raised_id") String raisedId);

    @FormUrlEncoded
    @POST("complaints/reply")
    Call<ComplaintIndividualModel> postIndividualComplaintResponseData(@Field("student_id") String studentId, @Field("raised_id") String raisedId, @Field("message") String message);

    /**
     * student_image carries the Base64 PNG text built in EduMainActivity.uploadStudentImage.
     */
    @FormUrlEncoded
    @POST("studentimage")
    Call<UserModel> postStudentImageUpdateData(@Field("student_id") String studentId, @Field("student_image") String studentImage);

    @FormUrlEncoded
    @POST("deviceid")
    Call<UserModel> postDeviceId(@Field("student_id") String studentId, @Field("device_id") String deviceId);

    /**
     * Marks one circular as read by its message_id.
     */
    @FormUrlEncoded
    @POST("circulars/read")
    Call<CircularModel> sendCircularReadStatusData(@Field("student_id") String studentId, @Field("message_id") String messageId);

    /**
     * Returns the monthly summaries, while "attendance" returns daily records for one month and
     * year.
     */
    @FormUrlEncoded
    @POST("attendance/months")
    Call<AttendanceModel> getAttendanceAllMonthsData(@Field("student_id") String studentId);
}
