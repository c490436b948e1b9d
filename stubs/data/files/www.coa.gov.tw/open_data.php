<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0"><channel><title>農業新聞</title>
<item><title>寒流來襲 農損請及早防範</title><link>https://www.coa.gov.tw/news/1</link><description><![CDATA[請農友加強防寒措施。]]></description></item>
<item><title>冬季蔬菜盛產 價格平穩</title><link>https://www.coa.gov.tw/news/2</link><description><![CDATA[蔬菜供應充足。]]></description></item>
</channel></rss>
