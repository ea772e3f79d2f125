package com.obmelix.oci.pbx.starface;

import com.obmelix.oci.models.participants.Account;
import com.obmelix.oci.models.participants.Anonymous;
import com.obmelix.oci.models.participants.Extern;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.models.participants.Unknown;
import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;

import de.starface.ch.processing.bo.api.pojo.data.PojoCall;
import de.starface.ch.processing.bo.api.pojo.data.PojoParticipant;
import de.starface.ch.processing.bo.api.pojo.data.PojoPhoneNumber;
import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.ch.routing.service.basic.QueueEntryService;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In this class we connect to the Starface API to solve abstract data questions.
 */
public class AccountDataApi {
  protected final PersonAndAccountHandler pah;
  protected final CallRoutingApi callRoutingApi;
  protected final StarfaceConfigSettings starfaceSettings;

  /**
   * Login cache keyed by account id. Entries expire after ten minutes and are refreshed on the
   * next lookup; nothing else ever removes them.
   */
  protected final Map<Long, LoginId> login4accountId;

  /**
   * Constructor.
   *
   * @param pah Starface API to get login data
   * @param callRoutingApi Starface API to get DataPojo Classes about calls
   * @param starfaceSettings Starface AMT Settings
   */
  public AccountDataApi(final PersonAndAccountHandler pah,
                        final CallRoutingApi callRoutingApi,
                        final StarfaceConfigSettings starfaceSettings) {
    this.pah = pah;
    this.callRoutingApi = callRoutingApi;

    this.login4accountId = new ConcurrentHashMap<>();

    this.starfaceSettings = starfaceSettings;
  }

  /**
   * Get a participating PBX entity.
   *
   * @param number the phone number as shown on the display
   * @param callId the call-id assigned by the PBX
   * @param caller to distinguish between caller and called side
   * @return a wrapper with either an external number or an internal account
   */
  public Participant getParticipant(final String number, final UUID callId, final boolean caller) {
    // Normalized first, so the check below sees "004930123456" rather than "+4930123456". The
    // number must not be null, since normalizing reads its length.
    String cleanNumber = this.normalizePhonenumber(number);

    // check if it is an external phone number
    if (this.isExternal(cleanNumber)) {
      // but it might still be an internal one (e.g. if the caller uses a top-level extension)
      try {
        // A failed lookup is the normal path for a real external number; only AccountDataException
        // leads to the Extern branch.
        return this.getAccountByExtension(cleanNumber);
      } catch (AccountDataException e) {
        // what we have is really an external
        PojoCall call = this.callRoutingApi.getPojoCallById(callId, false);

        if (caller) {
          // The caller side takes the caller's leg id.
          return new Extern(call.getCaller().getCallLegId(), cleanNumber);
        }
        // The called side takes the first called leg; get(0) throws if the called list is empty.
        return new Extern(call.getCalled().get(0).getCallLegId(), cleanNumber);
      }
    }

    // check if it is a withheld phone number
    if (cleanNumber.isEmpty()) {
      PojoCall call = this.callRoutingApi.getPojoCallById(callId, false);
      return new Anonymous(call.getCaller().getCallLegId());
    }

    try {
      // Short numbers are treated as internal extensions; one that cannot be resolved becomes
      // Unknown with a null id.
      return this.getAccountByExtension(cleanNumber);
    } catch (AccountDataException e) {
      return new Unknown(null, cleanNumber);
    }
  }

  /**
   * Normalize a phone number (caller or called) to some defined format.
   *
   * Strip the STARFACE Dial-Prefix
   * Translate Country and Area Code to an normalized format:
   * 00[country_code]
   *
   * @param number the number to normalize
   * @return the normalized number
   */
  public String normalizePhonenumber(final String number) {
    // Numbers of five characters or fewer pass through unchanged, including the empty string.
    if (!this.isExternal(number)) {
      return number;
    }

    String normalizedNumber = number;

    // remove STARFACE dial prefix
    if (this.starfaceSettings.getDialPrefix() != null) {
      if (normalizedNumber.startsWith(this.starfaceSettings.getDialPrefix())) {
        // Drops the whole prefix. With prefix "0", for example, "0030123456" becomes "030123456".
        normalizedNumber = normalizedNumber.substring(this.starfaceSettings.getDialPrefix().length());
      }
    }

    // transform '+' prefix to international dialing scheme starting with
    // '00'
    if (normalizedNumber.startsWith("+")) {
      normalizedNumber = "00" + normalizedNumber.substring(1);
    }

    // no international prefix: complete the number with the configured
    // country (and local area) code
    if (!(normalizedNumber.startsWith("00"))) {
      // Example with country code "0049" and local area code "30": "030123456" becomes "0049" +
      // "30123456", and "123456" becomes "0049" + "30" + "123456". Both give "004930123456".
      if (normalizedNumber.startsWith("0")) {
        // apply country area code
        normalizedNumber = this.starfaceSettings.getCountryAreaCode() + normalizedNumber.substring(1);
      } else {
        // apply (local) country and area code
        normalizedNumber = this.starfaceSettings.getCountryAreaCode() + this.starfaceSettings.getLocalAreaCode()
            + normalizedNumber;
      }
    }

    return normalizedNumber;
  }

  /**
   * Is Caller-ID external (more than 5 characters).
   *
   * @param number the Caller-ID to check
   * @return true if Caller-ID has more then 5 characters
   */
  protected boolean isExternal(final String number) {
    // Length is the only criterion. A null number throws NullPointerException.
    return number.length() > 5;
  }

  //
  // Data providing methods
  //
  /**
   * Get PBX user-account with Starface Id.
   *
   * @param accountId Starface Id of an account
   * @return Account for the given Id (can be an User or Group)
   * @throws AccountDataException the exception with detail message
   */
  public Account getAccountById(final long accountId) throws AccountDataException {
      // The id is cast to int, so values outside the int range wrap before the lookup.
      PojoParticipant pojoParticipant = this.callRoutingApi.getPojoAccountByAccountId((int) accountId, false);
      Account account = this.createAccountFromPojoParticipant(pojoParticipant);
      // Null means no participant was found or its type is neither GROUP nor USER.
      if (account == null) {
          throw new AccountDataException("Account " + accountId + " not found.");

      }
      return account;
  }

  /**
   * Get PBX user with Starface Id.
   *
   * @param accountId Starface Id of an user
   * @return User for the given Id (need to be an User)
   * @throws AccountDataException the exception with detail message
   */
  public User getUserById(final long accountId) throws AccountDataException {
      Account account = this.getAccountById(accountId);
      if (!(account instanceof User)) {
          throw new AccountDataException("Account " + accountId + " is not a User.");
      }
      return (User) account;
  }

  /**
   * Get PBX group with Starface Id.
   *
   * @param accountId Starface Id of an group
   * @return Group for the given Id (need to be an Group)
   * @throws AccountDataException the exception with detail message
   */
  public Group getGroupById(final long accountId) throws AccountDataException {
      Account account = this.getAccountById(accountId);
      if (!(account instanceof Group)) {
          throw new AccountDataException("Account " + accountId + " is not a Group.");
      }
      return (Group) account;
  }

  /**
   * Get PBX queue with Starface Id.
   *
   * @param accountId Starface Id of an queue
   * @return Queue for the given Id (need to be an Queue)
   * @throws AccountDataException the exception with detail message
   */
  public Queue getQueueById(final long accountId) throws AccountDataException {
      Account account = this.getAccountById(accountId);
      if (!(account instanceof Queue)) {
          throw new AccountDataException("Account " + accountId + " is not a Queue.");
      }
      return (Queue) account;
  }

  /**
   * Get PBX user-account with number (extension).
   *
   * @param extension extension of an account
   * @return reachable Account for given External Number (can be an User (extension) or Group (call queue))
   * @throws AccountDataException the exception with detail message
   */
  public Account getAccountByExtension(final String extension) throws AccountDataException {
    try {
        // Any NullPointerException during lookup or conversion is reported as
        // AccountDataException. getParticipant relies on this to fall back to Extern or Unknown;
        // getAccountById has no such conversion.
        PojoParticipant pojoParticipant = this.callRoutingApi.getPojoAccountByCalledExtension(extension);
        Account account = this.createAccountFromPojoParticipant(pojoParticipant);
        if (account == null) {
            throw new AccountDataException("Account with extension " + extension + " not found.");
        }

        return account;
    }
    catch (NullPointerException npe) {
        throw new AccountDataException("Account with extension " + extension + " caused NPE.");
    }
  }

  /**
   * Get PBX user for given number (extension).
   *
   * @param extension extension of the given account
   * @return reachable User for given External Number (need to be an User (extension)
   * @throws AccountDataException the exception with detail message
   */
  public User getUserByExtension(final String extension) throws AccountDataException {
    Account account = this.getAccountByExtension(extension);
    if (!(account instanceof User)) {
      throw new AccountDataException("Account with extension " + extension + " is not a User.");
    }
    return (User) account;
  }

  /**
   * Get PBX group for given number (extension).
   *
   * @param extension extension of the given account
   * @return reachable Group for given External Number (need to be an Group)
   * @throws AccountDataException the exception with detail message
   */
  public Group getGroupByExtension(final String extension) throws AccountDataException {
    Account account = this.getAccountByExtension(extension);
    if (!(account instanceof Group)) {
      throw new AccountDataException("Account with extension " + extension + " is not a Group.");
    }
    return (Group) account;
  }

  /**
   * Get PBX group for given number (extension) is a queue.
   * @param extension extension of the given group
   * @return reachable Queue for given External Number (need to be an Queue)
   * @throws AccountDataException the exception with detail message
   */
  public Queue getQueueByExtension(final String extension) throws AccountDataException {
    Account account = this.getAccountByExtension(extension);
    if (!(account instanceof Queue)) {
      throw new AccountDataException("Account with extension " + extension + " is not a Queue.");
    }
    return (Queue) account;
  }

  /**
   * Creates an Account from an PojoParticipant.
   * @param pojoParticipant participant whose account id
   *          (PojoParticipant.getAccountId()) delivers the identification
   * @return reachable account (ready to use for events)
   */
  private Account createAccountFromPojoParticipant(final PojoParticipant pojoParticipant) {

      if (pojoParticipant != null) {
          long accountId = pojoParticipant.getAccountId();

          switch (pojoParticipant.getParticipantType()) {
              case GROUP:
                  // A group becomes a Queue if any of its numbers is served by QueueEntryService;
                  // the first match returns.
                  for (PojoPhoneNumber number : pojoParticipant.getNumbers()) {
                      boolean isQueue = QueueEntryService.class.getName().equals(number.getServiceName());

                      if (isQueue) {
                          return new Queue(accountId, this.getLogin4AccountId(accountId),
                                  pojoParticipant.getPrimaryInternalNumber().getExtension());
                      }
                  }

                  // Queue extends Group, so the Group getters also accept queues, while the Queue
                  // getters accept only groups detected above.
                  return new Group(accountId, this.getLogin4AccountId(accountId),
                          pojoParticipant.getPrimaryInternalNumber().getExtension());
              case USER:
                  return new User(accountId, this.getLogin4AccountId(accountId),
                          pojoParticipant.getPrimaryInternalNumber().getExtension());
              default:
                  break;
          }
      }

      // Reached for a null participant or any type other than GROUP and USER.
      return null;
  }

  /**
   * Returns the login from the cache if it is present and not expired,
   * otherwise it queries the Starface PersonAndAccountHandler and caches the result.
   *
   * The cache time is 10minutes.
   *
   * @param accountId to who the login should be found
   * @return the login from the given accountId
   */
  private String getLogin4AccountId(final long accountId) {
      LoginId loginId = null;
      // containsKey and get are separate calls; a null result from get is handled like a miss
      // below.
      if (this.login4accountId.containsKey(accountId)) {
          loginId = this.login4accountId.get(accountId);
      }

      if (loginId == null || loginId.isExpired()) {
          // Starface Persistance Connector: starface.persistence.connector.PersonAndAccountHandler
          loginId = new LoginId(this.pah.getLoginIdByAccountId((int) accountId));
          this.login4accountId.put(accountId, loginId);
      }

      return loginId.getLogin();
  }

  /**
   * Inner Class making a container for cached logins.
   */
  protected class LoginId {
      private final String login;
      private final Date cached;

      public LoginId(final String login) {
          this.login = login;
          this.cached = new Date();
      }

      public String getLogin() {
          return this.login;
      }

      public boolean isExpired() {
          // 10min * 60sec * 1000ms = 600000ms
          return new Date().getTime() - this.cached.getTime() > 10 * 60 * 1000L;
      }
  }
}
