package unnamed;

/** Kind 3 parses the kB figure of a /proc/meminfo line ("MemTotal:  4000000 kB"), 0 when absent. */
public final class ResultTask {
    public final String line;
    public final byte kind;

    public ResultTask(String line, byte kind) {
        this.line = line;
        this.kind = kind;
    }

    public final Object parse() {
        String rest = this.line.substring(this.line.indexOf(':') + 1).trim();
        int end = rest.indexOf(' ');
        String digits = end >= 0 ? rest.substring(0, end) : rest;
        try {
            return Long.valueOf(Long.parseLong(digits));
        } catch (NumberFormatException e) {
            return Long.valueOf(0L);
        }
    }
}
