/* Stand-in for TalkingData game analytics' account (com.tendcloud.tenddata.TDGAAccount): prints one line per call. */
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED }

    public enum Gender { MALE, FEMALE, UNKNOW }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        System.out.println("talkingdata: setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        System.out.println("talkingdata: account " + accountId + " setAccountType " + type);
    }

    public void setAccountName(String name) {
        System.out.println("talkingdata: account " + accountId + " setAccountName " + name);
    }

    public void setGameServer(String server) {
        System.out.println("talkingdata: account " + accountId + " setGameServer " + server);
    }

    public void setAge(int age) {
        System.out.println("talkingdata: account " + accountId + " setAge " + age);
    }

    public void setGender(Gender gender) {
        System.out.println("talkingdata: account " + accountId + " setGender " + gender);
    }

    public void setLevel(int level) {
        System.out.println("talkingdata: account " + accountId + " setLevel " + level);
    }
}
