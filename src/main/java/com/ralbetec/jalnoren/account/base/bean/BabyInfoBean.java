package com.ralbetec.jalnoren.account.base.bean;

/**
 * The baby's info: name, birthday (Unix time in milliseconds, 0 when unknown) and sex (null when
 * not given).
 */
public class BabyInfoBean {
    private String name;
    private Long birthday;
    private Integer sex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }
}
