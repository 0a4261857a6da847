/*
 * Plain profile holder: the setters store each value as given and the getters return it unchanged,
 * so unset strings stay null and an unset sex stays 0, the same as unknown.
 */
package cn.quavotia.sns.model;

/** The signed-in user's profile. sex 0 means unknown. */
public class LoginUser {
    private String openid;
    private String unionid;
    private String headimgurl;
    private String nickname;
    private int sex;
    private String city;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
