package raldalor.util;

import java.util.List;

/**
 * The all-data file from the server: member_data rows and member_sns rows.
 */
public class ServerData {
    private List<MemberDataDto> md;
    private List<MemberSnsDto> ms;

    public ServerData(List<MemberDataDto> md, List<MemberSnsDto> ms) {
        this.md = md;
        this.ms = ms;
    }

    public List<MemberDataDto> getMd() {
        return md;
    }

    public List<MemberSnsDto> getMs() {
        return ms;
    }
}
