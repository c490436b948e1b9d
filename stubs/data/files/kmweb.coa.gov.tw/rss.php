<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0"><channel><title>農業知識</title>
<item><title>甘藍栽培管理</title><link>https://kmweb.coa.gov.tw/subject/1</link><description><![CDATA[<img src="cabbage.jpg">甘藍喜冷涼氣候，秋冬種植品質最佳。]]></description></item>
<item><title>番茄病蟲害防治</title><link>https://kmweb.coa.gov.tw/subject/2</link><description><![CDATA[<img src="tomato.jpg">番茄晚疫病在低溫多濕時容易發生，應注意通風。]]></description></item>
</channel></rss>
