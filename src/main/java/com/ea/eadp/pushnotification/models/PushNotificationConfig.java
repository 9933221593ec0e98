package com.ea.eadp.pushnotification.models;

/**
 * What a device registers with the push server: the user's alias and date of birth, and whether
 * push notifications are disabled, and why.
 */
public class PushNotificationConfig
{
    private String m_UserAlias;
    private String m_DateOfBirth;
    private boolean m_Disabled = false;
    private String m_DisabledReason;

    public String getUserAlias()
    {
        return m_UserAlias;
    }

    public void setUserAlias(String userAlias)
    {
        m_UserAlias = userAlias;
    }

    public String getDateOfBirth()
    {
        return m_DateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth)
    {
        m_DateOfBirth = dateOfBirth;
    }

    public boolean isDisabled()
    {
        return m_Disabled;
    }

    public void setDisabled(boolean disabled)
    {
        m_Disabled = disabled;
    }

    public String getDisabledReason()
    {
        return m_DisabledReason;
    }

    public void setDisabledReason(String disabledReason)
    {
        m_DisabledReason = disabledReason;
    }
}
