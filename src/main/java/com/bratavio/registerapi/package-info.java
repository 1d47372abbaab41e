/**
 * The app's licence engine: product keys, the licence file and the registration protocol.
 *
 * <h2>Product keys</h2>
 * A key has {@code Keys.LENGTH} = 16 characters (A-Z, 0-9), written in {@code Keys.PARTS} = 4
 * groups of 4 joined by {@code Keys.SEPARATOR} = "-". The
 * strings {@code product_key_length}, {@code product_key_parts} and {@code product_key_separator}
 * that the key field (ProductKeyFormatter) uses hold the same three values: "16", "4", "-".
 * Upper or lower case, grouped or plain are accepted; any other length or grouping is not.
 * <pre>
 * position  0      kind: 1 product key, 2 renewal key, 3 and 4 the two other kinds
 *           1      variant 1..4 (InfoRI.IsKeyLocked): 2 lifetime, 1 and 3 renewable, 4 market
 *           2      copy type A-Z: N/R advanced, P/S enterprise, any other basic
 *           3      'T' for a trial build key, any other character for a full key
 *           4-5    licence term in months, two digits
 *           6-13   serial
 *           14-15  check value: CRC-32 of characters 0-13 (ASCII) modulo 1296, in base 36,
 *                  upper case, padded to two characters with '0'
 * </pre>
 * Register.ValidateKey(kind, key) recomputes the check value and compares the kind; a key that
 * fails gets status code 4.
 *
 * <h2>Licence file</h2>
 * {@code <dataRoot>/register/license.properties} (java.util.Properties; seeded empty from
 * {@code assets/register/}): ActivationDate, ExpiryDate (ddMMyy), ProductKey (which carries the
 * copy type and trial flag), IMEI and UID the licence is bound to, SIM, UserName, MobileNumber,
 * EmailID, GCMId, PiracyCheck ("1" when the piracy check is on), RecoveryCode and Offers (offer
 * types used locally). A missing file or an empty ActivationDate means not activated.
 *
 * <h2>Protocol</h2>
 * A request is {@code name=value&name=value...} with URL-encoded values, so it holds only
 * A-Z a-z 0-9 and {@code % & = + . * - _}: the same text is appended raw to the LinkInfo URL
 * (which ends in '?') and is the body of the SMS {@code "<control_*> <request>"}. Field Job is
 * the registration type (1 or 4 activate, 3 free trial, 2 renewal key, 6 market order, 5 market
 * registration, 107 renewal options, 101 deactivate, 105 update licence, 110 offer) or Piracy,
 * Email, GCM. Registration and renewal requests carry RegisterInfo: Method, ProductKey,
 * RenewalKey, IMEI, SIM, BTMAC, WiFiMAC, MobileNumber, Country, Make, Model, OS, Build, EmailID,
 * UserName, UID, RenewalTypeID, GCMId, MobOrTab, SIMPresent, ExpiryPeriod, Language,
 * CreateAccount, Registered, Reserved1-3, UnknownId; the others carry the stored ProductKey,
 * IMEI, UID and ExpiryDate (and Offer and Months, EmailID or GCMId).
 * <p>
 * A reply has the same form: Status, an optional Description and the licence in the licence
 * file's field names (plus CopyType, Trial and Registered). On a success code Register writes
 * those fields into the licence file (Activate and Deactivate replace it). Job 107 answers
 * RenewalTypes=n and RenewalTypeID, RenewalTypeShortDesc, RenewalTypeDesc suffixed 0..n-1; the
 * piracy job answers Piracy=ok|pirated|suspended. By SMS the reply comes as {@code "QHAA
 * <reply>"}, QHAR, QHAT, QHAD or QHAO for activation, renewal, free trial, deactivation and
 * online renewal (104).
 * <p>
 * The registration server stand-in (stubs/host RegistrationServer) refuses every request, by HTTP
 * and by SMS: Status=0 and a Description naming the job. No key or licence is issued here.
 *
 * <h2>Status codes (RegisterStatus.iStatusCode)</h2>
 * 2 activated, 14 activated with a piracy warning, 1 renewed / deactivated / done, 11 licence
 * updated, 12 nothing to update, 3 trial already used on this IMEI, 4 invalid key, 6 renewal key
 * already used, 7 renewal more than 10 days before expiry, 8 / 9 / 10 mobile number / IMEI / SIM
 * does not match the licence, 30 offer already used, 0 refused, -1 register folder or file error.
 */
package com.bratavio.registerapi;
