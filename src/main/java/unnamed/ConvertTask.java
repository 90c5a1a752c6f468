/*
 * One queued conversion: source, settings, output name and live progress fields.
 */
package unnamed;

import java.io.File;

public class ConvertTask {
    public File file;
    public int duration;
    public long timestamp;
    public String status;
    public String quality;
    public String outputName;
    public int percent;
    public int position;
}
