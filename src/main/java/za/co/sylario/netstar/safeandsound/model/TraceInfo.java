package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

public class TraceInfo {

    @SerializedName("Token")
    private String Token;
    @SerializedName("AssistanceType")
    private String AssistanceType;
    @SerializedName("Request")
    private String Request;
    @SerializedName("Message")
    private String Message;
    @SerializedName("StackTrace")
    private String StackTrace;
    @SerializedName("Version")
    private String Version;

    /**
     *
     * @return
     * The Token
     */
    public String getToken() {
        return Token;
    }

    /**
     *
     * @param Token
     * The Token
     */
    public void setToken(String Token) {
        this.Token = Token;
    }
    /**
     *
     * @return
     * The AssistanceType
     */
    public String getAssistanceType() {
        return AssistanceType;
    }

    /**
     *
     * @param AssistanceType
     * The AssistanceType
     */
    public void setAssistanceType(String AssistanceType) {
        this.AssistanceType = AssistanceType;
    }

    /**
     *
     * @return
     * The Request
     */
    public String getRequest() {
        return Request;
    }

    /**
     *
     * @param Request
     * The Request
     */
    public void setRequest(String Request) {
        this.Request = Request;
    }

    /**
     *
     * @return
     * The Message
     */
    public String getMessage() {
        return Message;
    }

    /**
     *
     * @param Message
     * The Message
     */
    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     *
     * @return
     * The StackTrace
     */
    public String getStackTrace() {
        return StackTrace;
    }

    /**
     *
     * @param StackTrace
     * The StackTrace
     */
    public void setStackTrace(String StackTrace) {
        this.StackTrace = StackTrace;
    }

    /**
     *
     * @return
     * The Version
     */
    public String getVersion() {
        return Version;
    }

    /**
     *
     * @param Version
     * The Version
     */
    public void setVersion(String Version) {
        this.Version = Version;
    }

}
