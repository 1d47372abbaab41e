package com.bratavio.platform.activation;

import android.telephony.PhoneNumberUtils;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.InputValidator;

/**
 * This class is a collection of validation methods for the data entered
 * during activation and registration.
 */
public final class RegistrationValidator
{
    /** The instance of the input validator */
    private InputValidator accountManager;



    /**
     * Validates a PID key without actually applying it.
     * @param serial The serial number to test
     * @throws RegistrationException  Thrown if exception is not valid.
     */
    public static void validateProductKey(String serial) throws RegistrationException
    {
        // serial must not be null. Its length is read before any check.
        final LicenseManager license = LicenseManager.getInstance();

        // Empty key
        if(serial.length() <= 0)
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_product_key_empty));
        }
        // Invalid serial type or check digit
        else if(!license.checkSerialWithType(serial, 1) || !license.checkSerial(serial))
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_invalid_product_key));
        }
    }


    /**
     * Validates a renewal key without actually applying it.
     * @param pid The product key
     * @param renewal The renewal key
     * @throws RegistrationException  Thrown exception to be send if failed.
     */
    public static void validateRenewalKey(String pid, String renewal) throws RegistrationException
    {
        final LicenseManager license = LicenseManager.getInstance();
        final LicenseManager license2 = LicenseManager.getInstance();


        // The PID type is checked before the renewal key, so a PID that cannot be renewed is
        // reported even when the renewal key is empty.
        boolean isKeyTypeValid = (license2.checkSerialType(pid, 1) ||
        						  license2.checkSerialType(pid, 3));

        // Check if renewal is applicable for the PID being registered
        if(isKeyTypeValid == false)
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_renewal_not_applicable));
        }
        else if(renewal.length() <= 0)
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_renewal_key_empty));
        }
        else if(!license.checkSerialWithType(renewal, 2))
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_invalid_renewal_key));
        }
        // The renewal key has to match the serial type of the PID.
        else if(!license.checkSerialType(renewal, license.getSerialType(pid)))
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_invalid_renewal_key));
        }
    }

    /**
     * Checks if registration is considered complete, which is the case
     * in a foreign country.
     * @return True if the device is in a foreign country, false otherwise.
     */
    public static boolean isRegistered()
    {
        // The result depends only on InputValidator.isForeignCountry.
        return (InputValidator.isForeignCountry());
    }


    public static void validateRecipientNumber(String number) throws RegistrationException
    {
        // The empty check comes first, so an empty number gets the empty message, not the invalid
        // one.
        if(number.length() <= 0)
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_registration_recipient_empty));
        }
        else if(!PhoneNumberUtils.isGlobalPhoneNumber(number))
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_registration_recipient_invalid));
        }
    }


    public static void validateEmailMatch(String email, String emailConfirm) throws RegistrationException
    {
        // Case is ignored. A null confirmation counts as a mismatch, but a null email throws.
        if(!email.equalsIgnoreCase(emailConfirm))
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_registration_email_no_match));
        }
    }

    /**
     * Name validation involves check on the length and contents
     * @param name The name to be validated
     * @throws RegistrationException Thrown in case of failure
     */
    public static void validateName(String name) throws RegistrationException
    {
        int nameLength = name.length();

        if(nameLength <= 0)
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_registration_name_empty));
        }

        // characters in name cannot be other than alphabetic and space
        else
        {
            for(int i = 0; i < nameLength; i++)
            {
                char ch = name.charAt(i);

                // Letters from any script and any whitespace, including tabs, are accepted.
                // Digits, hyphens and apostrophes are rejected, and a name of only spaces passes.
                if(!Character.isLetter(ch) && !Character.isWhitespace(ch))
                {
                    throw new RegistrationException(Main.appContext.getString(R.string.msg_registration_name_invalid));
                }
            }
        }
    }

    public static void validateNumber(String number) throws RegistrationException
    {
        if(number.length() <= 0)
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_registration_number_empty));
        }
        else if(!PhoneNumberUtils.isGlobalPhoneNumber(number))
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_registration_number_invalid));
        }
    }

    /**
     * An instance method, because it uses the InputValidator fetched in the constructor.
     */
    public void validateEmail(String email) throws RegistrationException
    {
        if(email.length() <= 0)
        {
            throw new RegistrationException(Main.appContext.getString(R.string.msg_registration_email_empty));
        }
        else if (!accountManager.isValidEmail(email))
        {
            throw new RegistrationException((Main.appContext.getString(R.string.msg_registration_email_invalid)));
        }
    }


    /**
     * Constructs a new instance of this class.
     */
    public RegistrationValidator()
    {
        accountManager = InputValidator.getInstance();
    }
}
