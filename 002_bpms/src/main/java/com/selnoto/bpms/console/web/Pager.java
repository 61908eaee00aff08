package com.selnoto.bpms.console.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * Class to store and maintain information about current state of table pager.
 */
public class Pager {    

    /**
     * Value of default number of records shown on one page.
     */
    private static int DEFAULT_PAGE_SIZE = 1;

    /**
     * Value of default current page number as it drawn at the bottom of the table.
     */
    private static int DEFAULT_CURRENT_PAGE = 1;

    /**
     * Value of default number of links in pager.
     */
    private static int DEFAULT_VISIBLE_PAGE_LINKS = 9;

    /**
     * Parameter name for retrieving current page number using {@link HttpServletRequest}'s methods.
     */
    private final static String CURRENT_PAGE = "_currentPage";

    /**
     * Parameter name for retrieving page size using {@link HttpServletRequest}'s methods.
     */
    private final static String PAGE_SIZE = "_pageSize";
    

    /**
     * Current page number as it drawn at the bottom of the table. Default value is {@link #DEFAULT_CURRENT_PAGE}.
     */
    private int _currentPage = DEFAULT_CURRENT_PAGE;

    /**
     * Number of links in pager. Default value is {@link #DEFAULT_VISIBLE_PAGE_LINKS}
     */
    private int _visiblePageLinks = DEFAULT_VISIBLE_PAGE_LINKS;

    /**
     * Flag whether page size is mutable at runtime. Default value is true.
     */
    private boolean _mutablePageSize = true;


    /**
     * Number of records that will be shown on one page. Default value is {@link #DEFAULT_PAGE_SIZE}.
     */
    private int _pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Number of rows in a table.
     */
    private int _tableSize;
    
    /**
     * Creates Pager object with default properties values.
     */
    public Pager() { }
    
    
    /**
     * Creates Pager object with values from specified parameters.
     * @param  tableSize        number of rows in table.
     * @param  pageSize         number of records that will be shown on one page.
     * @param  visiblePageLinks number of links in pager. 
     * @param  currentPage      current page number.
     */
    public Pager(int tableSize, int pageSize, int visiblePageLinks, int currentPage) {
        // Page size is applied after the current page, and calculate() then pulls the current page
        // back to the last page. For example, 25 rows at page size 10 with current page 5 ends on
        // page 3.
        setTableSize(tableSize);        
        setVisiblePageLinks(visiblePageLinks);
        setCurrentPage(currentPage);
        setPageSize(pageSize);
        calculate();        
    }


    /**
     * Sets table size for this pager. Number of rows should be greater
     * or equal 0.
     * @param tableSize number of rows in a table.
     */
    public void setTableSize(int tableSize) {
        // Zero rows is allowed; getLastPage() then reports a single page.
        if (tableSize < 0)
            throw new IllegalArgumentException("tableSize should be grater or equal 0.");
        this._tableSize = tableSize;
    }

    /**
     * Returns current page number.
     * @return current page number.
     */
    public int getCurrentPage() {
        return this._currentPage;
    }
    
    /**
     * Sets current page number for this pager. Value should be greater than 0.
     * @param currentPage current page number as it drawn at the bottom of the table.
     */
    public void setCurrentPage(int currentPage) {
        // Only the lower bound is checked here; values past the last page are left for calculate()
        // to clamp.
        if (currentPage < 1)
            throw new IllegalArgumentException("currentPage should be greater than 0.");            
        this._currentPage = currentPage;        
    }
    
    /**
     * Returns the last page number or 1 if the table size is less than or equal zero.
     * @return the last page number.
     */
    public int getLastPage() {
        // Ceiling division of rows by page size: 25 rows at size 10 gives 2 + 1 = 3 pages, and 20
        // rows gives exactly 2. The page size is at least 1 whenever it is set through
        // setPageSize() or bind().
        return (_tableSize > 0) ? _tableSize / _pageSize + (_tableSize % _pageSize == 0 ? 0 : 1) : 1;
    }

    /**
     * Returns page size.
     * @return page size.
     */
    public int getPageSize() {
        return _pageSize;
    }
    
    /**
     * Sets page size for this pager. Value should be greater than 0 or it will be
     * set to 1.
     * @param pageSize page size.
     */
    public void setPageSize(int pageSize) {
        // Values below 1 are replaced with 1 rather than rejected, unlike bind(), which throws.
        if (pageSize < 1)
            pageSize = 1;
        _pageSize = pageSize;        
    }

    /**
     * Returns number of links in pager.
     * @return number of links in pager.
     */
    public int getVisiblePageLinks() {
        return _visiblePageLinks;
    }

    /**
     * Sets number of links for this pager. 
     * @param visiblePageLinks number of links in pager.
     */
    public void setVisiblePageLinks(int visiblePageLinks) {
        _visiblePageLinks = visiblePageLinks;        
    }

    /**
     * Returns flag whether page size is mutable at runtime.
     * @return true if page size is mutable, otherwise false.
     */
    public boolean isMutablePageSize() {
        return _mutablePageSize;
    }

    /**
     * Sets whether page size is mutable at runtime.
     * @param mutableByUserPageSize flag whether page size is mutable at runtime.
     */
    public void setMutablePageSize(boolean mutableByUserPageSize) {
        this._mutablePageSize = mutableByUserPageSize;
    }


    /**
     * Calculate number of index of first page that must be visible, basing on number of pages in table, total number of pages, current page.
     * @return the number of index of first page that must be visible.
     */
    public int getFirstVisiblePageIndex() {
    	int firstVisiblePageIndex = 1, lastVisiblePageIndex;
    	// When the link count is zero or negative, the window always starts at page 1.
    	if (_visiblePageLinks > 0) {
	    	if (_visiblePageLinks >= getLastPage()) {
	    		firstVisiblePageIndex = 1;
	    	}
	    	else {
	    		// This centres the window on the current page and then shifts it to stay within
	    		// 1..last. For example, with 9 links and 20 pages, page 10 gives 6..14, page 2
	    		// gives 1..9, and page 19 first gives 15..23, which then shifts to 12..20.
	    		firstVisiblePageIndex = (_currentPage - (_visiblePageLinks / 2));
	    		firstVisiblePageIndex = (firstVisiblePageIndex < 1) ? 1 : firstVisiblePageIndex;
            	lastVisiblePageIndex = firstVisiblePageIndex + _visiblePageLinks - 1;
            	if (lastVisiblePageIndex > getLastPage()) 
	        		firstVisiblePageIndex = getLastPage() - _visiblePageLinks + 1; 
	    	}
    	}
    	return firstVisiblePageIndex;
    }

    /**
     * Calculate number of index of last page that must be visible, basing on number of pages in table, total number of pages, current page.
     * @return the number of index of last page that must be visible.
     */
    public int getLastVisiblePageIndex() {
        int firstVisiblePageIndex = 1, lastVisiblePageIndex;
        if (_visiblePageLinks > 0) {
    		if (_visiblePageLinks >= getLastPage()) {
    			lastVisiblePageIndex = getLastPage();
        	}
        	else {
        		// This repeats the window calculation from getFirstVisiblePageIndex(), so the two
        		// methods must change together. Here the end is clipped to the last page instead
        		// of the start being shifted.
        		firstVisiblePageIndex = (_currentPage - (_visiblePageLinks / 2));
        		firstVisiblePageIndex = (firstVisiblePageIndex < 1) ? 1 : firstVisiblePageIndex;
            	lastVisiblePageIndex = firstVisiblePageIndex + _visiblePageLinks - 1;
            	if (lastVisiblePageIndex > getLastPage()) 
            		lastVisiblePageIndex = getLastPage();
            }
        }
        else {
        	lastVisiblePageIndex = getLastPage();
        }
    	return lastVisiblePageIndex;
    }
        
    /**
     * Calculate and returns index of start row that must be visible.
     * @return number of start row.
     */
    public int getRangeStart() {
        // The start is a zero-based row offset: page 3 at size 10 starts at 20.
        return (_currentPage - 1) * _pageSize;
    }    

    /**
     * Calculate and returns index of end row that must be visible.
     * @return number of end row.
     */
    public int getRangeEnd() {
        // The end is exclusive. On the last page it stops at the remaining rows: 25 rows at size
        // 10 on page 3 gives 20..25.
        if (_tableSize == 0) 
            return 0;
        if (_currentPage < getLastPage())
            return getRangeStart() + _pageSize;
        int rest = _tableSize % _pageSize;
        return (rest == 0) ? getRangeStart() + _pageSize : getRangeStart() + rest;
    }

    /**
     * Returns number of rows in a table.
     * @return number of rows in a table.
     */
	public int getTableSize() {
        return _tableSize;
	}
	
	/**
	* Make any necessary calculations before rendering.
	*/
	public void calculate() {
		/*
		 * In case when we come to the next page and the page size
		 * was changed, we will not know about this and everything
		 * will suddenly change, so we need to be sure, that 
		 * pagination is alright.*/
	    int lastPage = this.getLastPage();
	    if (_currentPage > lastPage)
		    _currentPage = lastPage;
	}
	
	/**
	 * Checks, whether the current page number change request was made.
	 * @param tableID table identificator
	 * @param request request to get parameters from.
	 * @return true if the current page number was changed, otherwise false.
	 */
	public boolean isSaveCurrentPageChanged(String tableID, HttpServletRequest request) {
	    // Parameters are looked up per table by prefixing the table id, for example
	    // "tasks_currentPage".
	    String currPageParam = request.getParameter(tableID + CURRENT_PAGE);
	    return !StringUtils.isEmpty(currPageParam);
	}

    /**
     * Checks, whether the current page size change request was made.
     * @param tableID table identificator
     * @param request request to get parameters from.
     * @return true if the current page size was changed, otherwise false.
     */
	public boolean isPageSizeChanged(String tableID, HttpServletRequest request) {
	    String pageSizeParam = request.getParameter(tableID + PAGE_SIZE);
	    return !StringUtils.isEmpty(pageSizeParam);
	}
    
    /**
     * Fill the pager from specified <code>request</code> parameters. 
     * @param tableID table identificator
     * @param request request to get parameters from.
     * @throws NumberFormatException if value from page size parameter in <code>request</code> not a number, or 
     * value from page size is less than 1.
     */
    public void bind(String tableID, HttpServletRequest request) throws NumberFormatException {        
        String currPageParam = request.getParameter(tableID + CURRENT_PAGE), pageSizeParam = request.getParameter(tableID + PAGE_SIZE);

        // The pager is left unchanged unless both parameters are present and non-empty.
        if (StringUtils.isEmpty(currPageParam) || StringUtils.isEmpty(pageSizeParam))
        	return;
        
        // Integer.parseInt throws NumberFormatException for non-numeric text, and that exception
        // propagates to the caller.
        _currentPage = Math.max(1, (currPageParam == null) ? DEFAULT_CURRENT_PAGE : Integer.parseInt(currPageParam));
        int pageSize = (pageSizeParam == null) ? DEFAULT_PAGE_SIZE : Integer.parseInt(pageSizeParam);

        // A parsed page size below 1 is rejected with the same exception type used for parse
        // failures.
        if (pageSize < 1) 
            throw new NumberFormatException("Page size must be valid natural number.");
        
        _pageSize = pageSize;
    }
    
    /**
     * Returns info about current pager.
     * @return string representation of this pager
     */
    public String toString() {
    	return "Pager: currentPage=" + _currentPage + " _visible=" + _visiblePageLinks + " _mutablePageSize=" + _mutablePageSize + " _pageSize=" + _pageSize + " _tableSize=" + _tableSize;  
    }
}
