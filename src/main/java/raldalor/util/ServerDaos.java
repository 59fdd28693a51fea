package raldalor.util;

/**
 * The DAOs of member_data and member_sns on one open member database.
 */
public class ServerDaos {
    private MemberDataDao mdDao;
    private MemberSnsDao msDao;

    public ServerDaos(MemberDataDao mdDao, MemberSnsDao msDao) {
        this.mdDao = mdDao;
        this.msDao = msDao;
    }

    public MemberDataDao getMdDao() {
        return mdDao;
    }

    public MemberSnsDao getMsDao() {
        return msDao;
    }
}
