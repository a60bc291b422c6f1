/*
 * Server reply whose data is left as raw text for the caller to parse further.
 */
package devin.example.coma.growth.Bean;

/**
 * 服务器返回结果，data为JSON数组文本
 */
public class ResultBean {
    public String result;
    public String data;

    public ResultBean() {
    }
}
